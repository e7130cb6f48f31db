/*
 * Fills a mask of maskLength bytes from successive blocks. deriveBlock makes each block by XORing
 * iterationCount rounds of MacUtil.compute, starting from the salt with a 4-byte block counter
 * appended. process counts the blocks it needs, copies full MAC-sized blocks and a truncated last
 * one, then passes each block to ByteCipher.decryptBytes. Static counters shared with deriveBlock,
 * xorInto and decodeString change at every step and pick branches that can enlarge the block count
 * or end in an exception.
 */
package util.crypto4;

import util.f4.MacAlgorithm;
import util.cipher3.ByteCipher;
import util.reflect.MethodMarker;

/**
 * Derives key material from iterated pseudo-random blocks over a salt and a block counter.
 */
public final class Reporter
{
    /**
     * Read only by decodeString, at indexes where INDEX_OFFSET cancels against the offset
     * argument.
     */
    private static final byte[] data = {-50,-12,13,-7,9,-7,76,-89,20,-6,75,-68,-5,-3,11,-21,8,37};
    private static final int LENGTH_BIAS = 68;
    private static final int CHAR_BASE = -455221700;
    private static final int INDEX_OFFSET = -2139135163;
    private static final short[] shortData = null;

    private static int flowToggle = 1;
    private static int flowCounter;

    private Reporter() 
    {}

    @MethodMarker
    public static byte[] process(MacAlgorithm aesEngine,
              byte[] key,
              byte[] salt,
              int iterationCount,
              int maskLength) {

        flowCounter = (flowToggle + 43) % 128;

        final byte[] mask = new byte[maskLength];

        flowToggle = (flowCounter + 95) % 128;

        int count = 0;

        // On the first call flowCounter is 44, so 44 + 45 = 89 is odd and count rises by one until
        // the blocks cover maskLength.
        while (aesEngine.getMacSize() * count < maskLength) {
            int state = flowCounter + 45;
            flowToggle = state % 128;

            if (state % 2 == 0) {
                count += 10;
                continue;
            }
            count++;
        }

        // With maskLength 40 and a MAC size of 32, count is 2 and the last block supplies 8 bytes;
        // with maskLength 0 the block loop is skipped and an empty mask is returned.
        final int outLen = maskLength - (count - 1) * aesEngine.getMacSize();

        flowCounter = (flowToggle + 97) % 128;

        int offset = 0;
        int i = 1;
        while (i <= count) {

            int state = flowToggle + 121;
            flowCounter = state % 128;

            byte[] dig = deriveBlock(aesEngine, key, salt, iterationCount, i);
            if (state % 2 != 0) {
                throw new ArithmeticException("/ by zero");
            }

            // Only the last block is cut to outLen; earlier blocks fill a full MAC size each.
            if (i == count) {
                System.arraycopy(dig, 0, mask, offset, outLen);

                offset += outLen;

                flowToggle = (flowCounter + 93) % 128;
            } else {
                System.arraycopy(dig, 0, mask, offset, aesEngine.getMacSize());

                offset += aesEngine.getMacSize();

                flowToggle = (flowCounter + 37) % 128;
            }
            ByteCipher.decryptBytes(dig);

            i++;

            flowCounter = (flowToggle + 19) % 128;
        }

        flowCounter = (flowToggle + 35) % 128;

        return mask;
    }

    @MethodMarker
    private static byte[] deriveBlock(final MacAlgorithm aesEngine,
                    final byte[] derivedKey,
                    final byte[] startVector,
                    final int iterationCount,
                    final int currentIteration) {

        int state = flowCounter + 1;
        flowToggle = state % 128;

        /*
         * the block counter is written into a single byte
         */
        if (state % 2 == 0 ? 29348 < currentIteration : 255 < currentIteration) {
            throw new IllegalArgumentException(decodeString((byte) 0, -69, (short) 0, 2139135163, 455221773).intern());
        }

        byte[] buf = new byte[aesEngine.getMacSize()];
        byte[] ivPlusCounter = new byte[startVector.length + 4];
        byte[] ivPlusCounterXor = new byte[]{0, 0, 0, 0};
        // The byte cast keeps the low 8 bits in the last of four big-endian bytes, so a counter of
        // 256 would be written as 0.
        ivPlusCounterXor[3] = (byte) (currentIteration);
        System.arraycopy(startVector, 0, ivPlusCounter, 0, startVector.length);
        System.arraycopy(ivPlusCounterXor, 0, ivPlusCounter, startVector.length,
                ivPlusCounterXor.length);

        flowToggle = (flowCounter + 57) % 128;

        byte[] block = ivPlusCounter;
        int i = 0;
        do {
            // The first round uses salt plus counter; later rounds use the previous output. The
            // do-while runs once even when iterationCount is 1 or less.
            block = MacUtil.compute(aesEngine.getDigest(), derivedKey, block);

            /*
             * xor it with the mask until there is no rounds left
             */
            xorInto(buf, block);
        } while (++i < iterationCount);

        flowToggle = (flowCounter + 77) % 128;

        // The intermediate arrays are handed over after use; only buf, the running XOR, is
        // returned.
        ByteCipher.decryptBytes(block);
        ByteCipher.decryptBytes(ivPlusCounterXor);
        ByteCipher.decryptBytes(ivPlusCounter);

        flowToggle = (flowCounter + 3) % 128;
        return buf;
    }

    /*
     * xor one byte array into another without any boundary
     * checking.
     */
    protected static void xorInto(final byte[] inBuf,
                                  final byte[] inMask) {

        flowToggle = (flowCounter + 3) % 128;
        flowToggle = (flowCounter + 43) % 128;

        // The length comes from inBuf, so inMask must be at least as long or an
        // ArrayIndexOutOfBoundsException follows.
        for (int i = 0; i < inBuf.length; i++) {

            flowCounter = (flowToggle + 73) % 128;

            inBuf[i] ^= inMask[i];

            flowToggle = (flowCounter + 63) % 128;
        }

        int state = flowToggle + 51;
        flowCounter = state % 128;

        // Whether this throws depends on the counters at that moment, not on the data.
        if (state % 2 != 0) {
            throw new NullPointerException();
        }
    }

    private static String decodeString(byte k,
                                       int len,
                                       short seed,
                                       int offset,
                                       int kv) {
        StringBuilder builder = new StringBuilder();

        // Adding LENGTH_BIAS to the sole call's len of -69 gives -1, so the length is read from
        // the table at an index that cancels to 0.
        int clength = len + LENGTH_BIAS;
        int lead = 0;

        /*
         * A length of -1 means the length is read from the table, as byte or short
         */
        boolean lengthFromTable = clength == -1;
        if (lengthFromTable) {
            if (data != null) {
                clength = (byte) (data[INDEX_OFFSET + offset] + LENGTH_BIAS);
            } else {
                clength = (short) (shortData[INDEX_OFFSET + offset] + LENGTH_BIAS);
            }
        }

        if (clength > 0) {

            // The walk starts at the far end of the string's table run and moves backwards,
            // skipping one more entry when the length itself came from the table.
            int start = offset + clength - 2 + INDEX_OFFSET;
            if (lengthFromTable) {
                int state = flowCounter + 19;
                flowToggle = state % 128;
                lead = 1;
            }

            /*
             * The string bytes are listed in reverse order
             */
            int index = start + lead;

            // The first char comes from kv alone; later chars build on it.
            char val = (char) (kv + CHAR_BASE);
            builder.append(val);

            for (int i = 1; i < clength; i++) {

                short n;
                if (data != null) {
                    n = (byte) (data[index] + seed);
                } else {
                    n = (short) (shortData[index] + seed);
                }
                index--;

                // Each char is the previous one plus the table entry with seed added, XORed with
                // k; char arithmetic wraps modulo 65536.
                val += n ^ k;
                builder.append(val);
            }
        }

        String result = builder.toString();

        int state = flowCounter + 27;
        flowToggle = state % 128;
        // An even sum throws after the string has been built.
        if (state % 2 == 0) {
            throw new NullPointerException();
        }
        return result;
    }
}
