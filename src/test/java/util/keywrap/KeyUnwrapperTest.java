package util.keywrap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyUnwrapperTest {

    @Test
    public void fromBcdReadsTwoDigitsAndDropsInvalidNibbles() {
        assertEquals(99, KeyUnwrapper.fromBcd((byte) 0x99));
        assertEquals(7, KeyUnwrapper.fromBcd((byte) 0x07));
        // A non-decimal nibble leaves the other digit alone.
        assertEquals(5, KeyUnwrapper.fromBcd((byte) 0xA5));
        assertEquals(3, KeyUnwrapper.fromBcd((byte) 0x3B));
        assertEquals(-1, KeyUnwrapper.fromBcd((byte) 0xAB));
    }
}
