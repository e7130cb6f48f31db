package util.crypto4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteValidatorTest {

    @Test
    public void acceptsOnlyAsciiDigits() {
        assertTrue(ByteValidator.validate("0123456789".getBytes()));
        assertTrue(ByteValidator.validate(new byte[0]));
        assertFalse(ByteValidator.validate("12a4".getBytes()));
        assertFalse(ByteValidator.validate("/".getBytes()));
        assertFalse(ByteValidator.validate(":".getBytes()));
        assertFalse(ByteValidator.validate("12 ".getBytes()));
        assertTrue(ByteValidator.validate("9".getBytes()));
    }
}
