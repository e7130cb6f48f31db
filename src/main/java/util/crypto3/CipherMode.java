/*
 * Selects a concrete cipher mode by number and defines the contract those modes share. forMode
 * builds an AeadCipherSpec for modes 3 and 5 and a SymmetricCipher for mode 4, and throws
 * CipherException for any other number, with the message text coming from decode. Both built
 * classes must extend CipherMode, because forMode returns them as CipherMode. Each forMode call,
 * and each pass through decode, advances the static flowState and flowCounter, and the parity of
 * these values chooses between alternative code paths. Subclasses supply getBlockSize, encrypt and
 * decrypt over a CipherContext.
 */
package util.crypto3;

import util.cipher2.AeadCipherSpec;
import util.cipher2.SymmetricCipher;
import util.context.CipherContext;
import util.env.CipherException;

/**
 * Base type for cipher modes; {@link #forMode(int)} picks the implementation for a mode number.
 */
public abstract class CipherMode {

    /**
     * Subtracted from each character in decode's additive branch after the shift has been added.
     */
    private static int charOffset = 97;
    /**
     * Shared by forMode and decode across all callers and threads with no synchronization; every
     * update is reduced modulo 128, and only the parity of the new value steers a branch.
     */
    private static int flowState;
    private static int flowCounter = 1;

    public static CipherMode forMode(int mode) {
        // Control-flow counters; they only feed the parity checks below.
        int counter = flowCounter;
        // The xor plus the doubled AND adds counter and 0x5d: with flowCounter at its starting
        // value of 1, this gives 92 + 2, so sum is 94, which becomes flowState with parity 0.
        int xored = counter & ~0x5d | ~counter & 0x5d;
        int carry = -(-((counter & 0x5d) << 1));
        int sum = (xored & carry) + (carry | xored);
        flowState = sum % 128;
        int parity = sum % 2;
        int zero = 0;
        // Mode 3 is handled after all the nested checks, mode 4 after the second check and mode 5
        // innermost; any other number reaches the exception.
        if (mode != 3) {
            if (mode != 4) {
                if (mode != 5) {
                    throw new CipherException(decode(11, 201, 21,
                            "",
                            false).intern());
                }
                AeadCipherSpec spec = new AeadCipherSpec(mode);
                int state = flowState;
                int common = state & 0x3f;
                int doubled = (state ^ 0x3f | common) << 1;
                int negated = -((state | 0x3f) & ~common);
                // This reduces to flowState + 0x3f, which is stored modulo 128 as the new
                // flowCounter.
                int next = ((doubled | negated) << 1) - (negated ^ doubled);
                flowCounter = next % 128;
                int nextParity = next % 2;
                return spec;
            }
            SymmetricCipher cipher = new SymmetricCipher(mode);
            int current = flowCounter;
            int doubled = (current | 0x57) << 1;
            int negated = -(current ^ 0x57);
            // The AND plus the OR of doubled and negated is their sum, which is flowCounter +
            // 0x57.
            int next = (doubled & negated) + (negated | doubled);
            flowState = next % 128;
            int nextParity = next % 2;
            return cipher;
        }
        AeadCipherSpec spec = new AeadCipherSpec(mode);
        int shifted = flowState + 84;
        // Because shifted | -1 is -1, this is shifted - 1, that is flowState + 83; from the state
        // 94 set above, next is 177, flowCounter becomes 49, and the odd result takes the early
        // return.
        int next = ((shifted | 0xffffffff) << 1) - ~shifted;
        flowCounter = next % 128;
        if ((next % 2 == 0 ? 1 : zero) != 1) {
            return spec;
        }
        try {
            int length = ((Object[]) null).length;
            return spec;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Shifts, rotates and optionally reverses the encoded characters.
    private static String decode(int rotation, int shift, int length, String encoded, boolean reversed) {
        Object source = encoded;
        int index = 0;
        if (encoded != null) {
            int step = flowCounter + 123;
            flowState = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 1) {
                source = encoded.toCharArray();
                try {
                    int nullLength = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                source = encoded.toCharArray();
            }
        }
        char[] chars = (char[]) source;
        char[] shifted = new char[length];
        int pos = 0;
        while (pos < length) {
            int step = flowCounter + 41;
            flowState = step % 128;
            if ((step % 2 != 0 ? 0 : 1) != 1) {
                shifted[pos] = (char) (chars[pos] * shift);
                shifted[pos] += charOffset;
                pos += 76;
                continue;
            }
            // Each character becomes its code plus shift minus charOffset, cut to 16 bits; for
            // example, 100 with shift 201 gives 204.
            shifted[pos] = (char) (chars[pos] + shift);
            shifted[pos] -= charOffset;
            pos++;
        }
        // This is a left rotation by rotation places: for length 5 and rotation 2, abcde becomes
        // cdeab; a rotation larger than length makes tail negative, and the copies then throw.
        if ((rotation > 0 ? 5 : 46) == 5) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            int tail = length - rotation;
            System.arraycopy(copy, 0, shifted, tail, rotation);
            System.arraycopy(copy, rotation, shifted, 0, tail);
        }
        char[] result;
        // Reversal reads the rotated array from its end into a fresh array, so shifted itself is
        // left unchanged.
        if (reversed) {
            result = new char[length];
            for (; index < length; index++) {
                result[index] = shifted[length - index - 1];
            }
        } else {
            result = shifted;
        }
        return new String(result);
    }

    /**
     * Each class that forMode builds inherits these three operations as its contract.
     */
    abstract public int getBlockSize();

    abstract public byte[] encrypt(CipherContext ctx, byte[] inText, byte[] preTweak);

    abstract public byte[] decrypt(CipherContext ctx, byte[] inText, byte[] preTweak);
}
