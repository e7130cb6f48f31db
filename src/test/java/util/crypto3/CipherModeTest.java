package util.crypto3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import util.cipher2.AeadCipherSpec;
import util.cipher2.SymmetricCipher;

public class CipherModeTest {

    @Test
    public void forModePicksTheImplementationAndItsBlockSize() {
        CipherMode three = CipherMode.forMode(3);
        assertTrue(three instanceof AeadCipherSpec);
        assertEquals(16, three.getBlockSize());
        CipherMode four = CipherMode.forMode(4);
        assertTrue(four instanceof SymmetricCipher);
        assertEquals(8, four.getBlockSize());
        CipherMode five = CipherMode.forMode(5);
        assertTrue(five instanceof AeadCipherSpec);
        assertEquals(12, five.getBlockSize());
    }
}
