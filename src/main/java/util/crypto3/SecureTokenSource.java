/*
 * Supplies byte arrays, status values, strings and SecureRandom instances through a SecureChannel
 * provider. Each instance keeps the provider chosen at construction. generateBytes passes a new
 * array to the provider's verifyBlock and checks the returned status, and nextInt returns the
 * provider's readStatus value. randomString takes its characters from a generator built by
 * createSecureRandom, which looks up its factory by reflection, using names that decodeLiteral
 * rebuilds from encodedArr and an algorithm name from decrSecureStr. The static initializer sets
 * encodedArr and xorKey before anything decodes, and each public method other than the constructor
 * rewrites the shared static counters whose parity picks branches.
 */
package util.crypto3;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import util.exception.ClientException;
import util.env.CodedException2;
import util.env.SecureChannel;
import util.cipher3.ErrorMessages;
import util.provider.ProviderException;
import util.support.FormattedRuntimeException;
import util.support.StatusException;

public class SecureTokenSource {

    /**
     * Mixed into each character that decrSecureStr decodes; only its low 16 bits survive the char
     * cast.
     */
    private static long xorKey;
    /**
     * Delta table read by decodeLiteral and indexed directly by the reflective lookups; it is set
     * by initTable.
     */
    private static byte[] encodedArr;
    private static int shiftValue;
    /**
     * Shared by all instances and threads with no synchronization; each update is reduced modulo
     * 128, and only the parity of the new value selects a branch.
     */
    private static int flowState;
    private static int flowCounter;
    /**
     * When non-null, the constructor uses this in place of SecureChannel.instance; the static
     * initializer sets it to null.
     */
    private static SecureChannel defaultProvider;
    private SecureChannel provider;

    static {
        // Table and key are set first; the counters then start at 0 and 1, and the final step sets
        // flowCounter to 0 + 105 = 105.
        initTable();
        flowState = 0;
        flowCounter = 1;
        initKey();
        defaultProvider = null;
        int step = flowState + 106 - 1;
        flowCounter = step % 128;
        int parity = step % 2;
    }

    public SecureTokenSource() {
        SecureChannel configured = defaultProvider;
        provider = configured == null ? SecureChannel.instance : configured;
    }

    private static String decrSecureStr(String secString) {
        Object source = secString;
        if ((secString != null ? 56 : 28) == 56) {
            source = secString.toCharArray();
            int step = flowState + 43;
            flowCounter = step % 128;
            int parity = step % 2;
        }
        char[] chars = (char[]) source;
        // the first character seeds the decoding
        char first = chars[0];
        // The output is one character shorter than the input, so the input needs at least one
        // character, or chars[0] throws.
        char[] decoded = new char[chars.length - 1];
        for (int index = 1; (index < chars.length ? 1 : 0) != 0; index++) {
            int step = flowState + 45;
            flowCounter = step % 128;
            if ((step % 2 == 0 ? 0 : 1) != 1) {
                decoded[index / 1] = (char) (int) ((chars[index] | index >> first) + xorKey);
            } else {
                // Each later character is XORed with its index times the seed and with xorKey,
                // then cut to 16 bits, and lands one slot earlier.
                decoded[index - 1] = (char) (int) (chars[index] ^ index * first ^ xorKey);
            }
        }
        return new String(decoded);
    }

    /**
     * Fills a new array of the given size through the provider; errors reported
     * through the provider's status code are swallowed.
     *
     * @param size length of the returned array
     * @return the filled array
     * @throws CodedException2
     */
    public byte[] generateBytes(int size) throws CodedException2 {
        // The net change is flowCounter + 113; an even result takes the else branch below.
        int step = flowCounter + 115 - 1 + 0 - 1;
        flowState = step % 128;
        byte[] bytes;
        fill: {
            if ((step % 2 != 0 ? 28 : 79) != 79) {
                bytes = new byte[size];
                int marker;
                try {
                    int length = ((Object[]) null).length;
                    marker = size > 0 ? 77 : 39;
                } catch (Throwable e) {
                    throw e;
                }
                if (marker != 77) {
                    break fill;
                }
            } else {
                bytes = new byte[size];
                // A zero size yields an empty array and skips the provider call; a negative size
                // has already thrown NegativeArraySizeException at allocation.
                if ((size > 0 ? 27 : 50) != 27) {
                    break fill;
                }
            }
            int counter = flowCounter;
            int common = counter & 0x3b;
            int diff = (counter | 0x3b) & ~common;
            int carry = -(-(common << 1));
            int sum = ((diff | carry) << 1) - (diff ^ carry);
            flowState = sum % 128;
            int parity = sum % 2;
            // The provider receives the array and returns a status code; the returned bytes are
            // whatever the array holds after this call.
            int status = provider.verifyBlock(bytes);
            try {
                // Status errors of these three types end the block, and the array is still
                // returned; any other exception from throwForCode propagates.
                ErrorMessages.throwForCode(status);
            } catch (ProviderException | ClientException | StatusException ex) {
                break fill;
            }
            int state = flowState;
            int shared = state & 0x6d;
            int next = shared - ~(state ^ 0x6d | shared) - 1;
            flowCounter = next % 128;
            if (next % 2 == 0) {}
        }
        int counter = flowCounter;
        int xored = counter & ~0x31 | ~counter & 0x31;
        int carry = (counter & 0x31) << 1;
        int sum = ((xored | carry) << 1) - (carry ^ xored);
        flowState = sum % 128;
        if ((sum % 2 != 0 ? 35 : 69) != 69) {
            try {
                int length = ((Object[]) null).length;
                return bytes;
            } catch (Throwable e) {
                throw e;
            }
        }
        return bytes;
    }

    public String randomString(int size) {
        try {
            SecureRandom random = createSecureRandom();
            StringBuilder builder = new StringBuilder();
            int state = flowState;
            int common = state & 0x4d;
            int next = common - ~(state ^ 0x4d | common) - 1;
            flowCounter = next % 128;
            if (next % 2 == 0) {}
            // Each iteration appends one character, so the result has exactly size characters; a
            // zero or negative size gives an empty string.
            while ((builder.length() < size ? 1 : 0) != 0) {
                int loopState = flowState;
                int step = ((loopState | 0x1a) << 1) - (loopState ^ 0x1a) - 1;
                flowCounter = step % 128;
                int stepParity = step % 2;
                int value;
                try {
                    // The reflective call is made on the generator with the single int argument
                    // 96, and its result is unboxed as an Integer.
                    Object[] args = {96};
                    byte first = (byte) encodedArr[49];
                    byte second = (byte) encodedArr[12];
                    Class<?> randomClass = Class.forName(decodeLiteral(first, second, (byte) second));
                    byte third = (byte) encodedArr[12];
                    value = (Integer) randomClass.getMethod(decodeLiteral(third, (byte) (third | 0x13), (byte) (shiftValue >>> 2)), int.class)
                            .invoke(random, args);
                } catch (Throwable e) {
                    // Reflection wraps exceptions thrown by the invoked method, so the cause, when
                    // present, is rethrown to surface the method's own exception.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int flipped = value ^ 0x20;
                // Because (value & 0x20) | (value ^ 0x20) equals value | 0x20, the expression is
                // value + 32; a value of 33 appends 'A'.
                builder.append((char) (((value & 0x20 | flipped) << 1) - flipped));
                int endState = flowState;
                int total = (endState & 0x69) + (endState | 0x69);
                flowCounter = total % 128;
                int totalParity = total % 2;
            }
            String result = builder.toString();
            int counter = flowCounter;
            int masked = counter & 0x7d;
            int widened = -(-(counter | 0x7d));
            int sum = (masked ^ widened) + ((widened & masked) << 1);
            flowState = sum % 128;
            int sumParity = sum % 2;
            return result;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged through rethrowUnchecked.
            throw rethrowUnchecked(thrown);
        }
    }

    public int nextInt() {
        int counter = flowCounter;
        int doubled = (counter ^ 0x1f | counter & 0x1f) << 1;
        int negated = -(~counter & 0x1f | counter & ~0x1f);
        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
        flowState = sum % 128;
        int parity = sum % 2;
        // The returned int is the provider's status reading, not a value drawn from a
        // SecureRandom.
        int status = provider.readStatus();
        int current = flowCounter;
        // This reduces to flowCounter + 5.
        int next = (current & 5) - ~-(-(current | 5)) - 1;
        flowState = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            try {
                int length = ((Object[]) null).length;
                return status;
            } catch (Throwable e) {
                throw e;
            }
        }
        return status;
    }

    public SecureRandom createSecureRandom() {
        try {
            int step = flowCounter + 108;
            int one = 1;
            // ~step + 2 * step is step - 1, so flowState becomes flowCounter + 107 modulo 128.
            int adjusted = ~step + ((step & ~0) << 1);
            flowState = adjusted % 128;
            int parity = adjusted % 2;
            SecureRandom random;
            try {
                String algorithm = decrSecureStr("").intern();
                try {
                    Object[] args = {algorithm};
                    byte first = (byte) encodedArr[49];
                    byte second = (byte) encodedArr[12];
                    // A static factory taking one String, found by reflection under decoded class
                    // and method names, returns the generator; invoke gets a null receiver because
                    // the method is static.
                    random = (SecureRandom) Class.forName(decodeLiteral(first, second, (byte) second))
                            .getMethod(decodeLiteral((byte) -encodedArr[26], (byte) -encodedArr[35], (byte) encodedArr[17]), String.class).invoke(null, args);
                } catch (Throwable e) {
                    // Unwrapping the cause lets a NoSuchAlgorithmException from the factory reach
                    // the catch below instead of staying wrapped.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (NoSuchAlgorithmException ex) {
                String message;
                try {
                    Class exceptionClass = NoSuchAlgorithmException.class;
                    byte first = (byte) -encodedArr[26];
                    byte second = (byte) encodedArr[25];
                    // The exception's message is read through a decoded no-argument method, then
                    // wrapped with the original exception as cause and no format arguments.
                    message = (String) exceptionClass.getMethod(decodeLiteral(first, second, (byte) (second | 9)), null).invoke(ex, null);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object[] args = new Object[0];
                throw new FormattedRuntimeException(ex, message, args);
            }
            int counter = flowCounter;
            int doubled = ((counter | 0x70) << 1) - (counter ^ 0x70);
            // d & ~0 is d and d | -1 is -1, so the result is d - 1, that is flowCounter + 0x6f.
            int decremented = (doubled & ~0) + (doubled | 0xffffffff);
            flowState = decremented % 128;
            int decrementedParity = decremented % 2;
            int state = flowState;
            int last = ((state | 0x6b) << 1) - (state ^ 0x6b);
            flowCounter = last % 128;
            if ((last % 2 != 0 ? 0 : one) != 0) {
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return random;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rebuilds a reflective name from the deltas stored in the encoded table.
    private static String decodeLiteral(byte base, byte count, byte start) {
        byte[] table = encodedArr;
        // The result has 26 - count characters: a count of 26 fails on the first store, and a
        // larger count fails at allocation.
        int length = 26 - count;
        int index = start + 4;
        // The first character is 110 - base, and each following one adds table[next] - 3, reading
        // deltas from start + 4 onward; for example, count 23 and start 0 give three characters
        // that use the deltas at positions 4 and 5.
        int value = 110 - base;
        byte[] decodedChars = new byte[length];
        int pos = -1;
        int last = length - 1;
        int next;
        if (table == null) {
            next = index;
            next++;
            value = index + value - 3;
        } else {
            next = index;
        }
        while (true) {
            pos++;
            decodedChars[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor with 0 maps each byte b to the char b & 0xff.
                return new String(decodedChars, 0);
            }
            byte delta = table[next];
            next++;
            value = value + delta - 3;
        }
    }

    private static void initTable() {
        encodedArr = new byte[]{};
        shiftValue = 137;
    }

    /**
     * Package-private, so code in this package can reset xorKey after class initialization.
     */
    static void initKey() {
        xorKey = -6670670743260628163L;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
