/*
 * Packs ASCII digit strings into nibble-coded bytes and recovers a fixed-length slice from an
 * AES-decrypted buffer. pack writes a header byte, then two digits per byte, padded up to
 * maxLength. unwrap decrypts through AesUtil, reads a start offset from the last decrypted byte,
 * copies length bytes from there and hands the decrypted buffer to ByteCipher.decryptBytes in a
 * finally block. Exception messages and the first argument to AesUtil.decrypt come from decode,
 * which rebuilds strings from the shared static charTable.
 */
package util.codec7;

import util.cipher3.ByteCipher;
import util.crypto3.SecureTokenSource;
import util.crypto4.AesUtil;
import util.crypto4.ByteValidator;

public final class PayloadCodec {

    /**
     * Shared source for decode, which copies a slice of it selected by offset and length.
     */
    private static char[] charTable = {};

    /**
     * Accepts length up to 5; a null data is treated as an empty array.
     */
    public static byte[] unwrap(byte[] data, int length) {
        if (length > 5) {
            throw new IllegalArgumentException(decode(true,
                    "",
                    new int[]{}).intern());
        }
        if (data == null) {
            data = new byte[0];
        }
        byte[] decrypted = null;
        byte[] result;
        try {
            decrypted = AesUtil.decrypt(decode(true, "", new int[]{}).intern(), data, 0, data.length);

            // the low nibble of the last byte gives the start of the payload
            final int start = decrypted[decrypted.length - 1] & 0x0F;

            final byte[] sized = new byte[length];
            final int end = sized.length + start;
            result = ByteCipher.copyOfRange(decrypted, start, end);
        } finally {
            // Runs even when decryption or copying throws, so the decrypted buffer always reaches
            // decryptBytes.
            ByteCipher.decryptBytes(decrypted);
        }
        return result;
    }

    /**
     * size must cover index (maxLength - 1) / 2 + 1, for example at least 7 for maxLength 12;
     * random is only read when randomPadding is true.
     */
    public static byte[] pack(byte[] digits, int minLength, int maxLength, int size, boolean randomPadding, SecureTokenSource random) {
        if (digits == null) {
            throw new IllegalArgumentException(decode(true,
                    "",
                    new int[]{}).intern());
        }
        if (digits.length > maxLength || digits.length < minLength) {
            throw new IllegalArgumentException(decode(false,
                    "",
                    new int[]{}).intern());
        }
        if (!ByteValidator.validate(digits)) {
            throw new IllegalArgumentException(decode(true, null, new int[]{}).intern());
        }
        final byte[] packed = new byte[size];
        // The header is the digit count with bit 0x10 set, so 4 digits give 0x14.
        packed[0] = (byte) ((digits.length & 0xFF) | 0x10);

        // two decimal digits per byte, high nibble first, starting at index 1
        for (int digitIdx = 0; digitIdx < digits.length; digitIdx++) {
            final int index = digitIdx / 2 + 1;
            final int value = digits[digitIdx] - '0';
            if ((digitIdx & 1) == 1) {
                packed[index] = (byte) (packed[index] | value);
            } else {
                // An even position writes the high nibble and clears the low one, so "1234" yields
                // 0x12 then 0x34.
                packed[index] = (byte) (value << 4);
            }
        }

        // pad up to maxLength with 0xF nibbles or random digits
        for (int padIdx = digits.length; padIdx < maxLength; padIdx++) {
            final byte nibble;
            if (randomPadding) {
                // Masking the sign bit keeps the remainder in 0 to 9.
                nibble = (byte) ((random.nextInt() & 0x7FFFFFFF) % 10);
            } else {
                nibble = 15;
            }
            final int index = padIdx / 2 + 1;
            // Continues the nibble pattern after the digits, so "123" with maxLength 4 and 0xF
            // padding ends in 0x3F.
            if ((padIdx & 1) == 0) {
                packed[index] = (byte) (nibble << 4);
            } else {
                packed[index] = (byte) (packed[index] | nibble);
            }
        }
        return packed;
    }

    /**
     * params holds offset, length, delta and rotation in that order; the steps run as mask mixing,
     * rotation, reversal, then subtraction of delta.
     */
    private static String decode(boolean reverse, String mask, int[] params) {
        try {
            final byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            final int offset = params[0];
            final int length = params[1];
            final int delta = params[2];
            final int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, offset, chars, 0, length);
            if (maskBytes != null) {
                final char[] mixed = new char[length];
                char previous = '\0';
                for (int k = 0; k < length; k++) {
                    if (maskBytes[k] == 1) {
                        // Each output is the doubled char, plus one where the mask byte is 1,
                        // minus the previous output.
                        mixed[k] = (char) ((chars[k] << 1) + 1 - previous);
                    } else {
                        mixed[k] = (char) ((chars[k] << 1) - previous);
                    }
                    previous = mixed[k];
                }
                chars = mixed;
            }
            if (rotation > 0) {
                final char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Rotates left by rotation places, so "abcde" with rotation 2 becomes "cdeab".
                final int rest = length - rotation;
                System.arraycopy(copy, 0, chars, rest, rotation);
                System.arraycopy(copy, rotation, chars, 0, rest);
            }
            if (reverse) {
                final char[] reversed = new char[length];
                for (int k = 0; k < length; k++) {
                    reversed[k] = chars[length - k - 1];
                }
                chars = reversed;
            }
            if (delta > 0) {
                for (int k = 0; k < length; k++) {
                    chars[k] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged instead of wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so a checked throwable propagates without being declared, and the
     * RuntimeException return type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
