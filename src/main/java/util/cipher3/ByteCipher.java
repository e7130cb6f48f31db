/*
 * Provides static byte-array and argument utilities: null and emptiness checks that throw
 * IllegalArgumentException, concatenation, range copies, zeroing, random filling, and an in-place
 * byte decoding whose running state is carried between calls in cachedValue. Two counters, cursor
 * and seed, are updated on nearly every call, and the parity of their sums picks among branches,
 * so results and control flow depend on the order of earlier calls. The static initializer must
 * fill the lookup tables before anything decodes a name, because class and method names used by
 * reflection and the messages passed to the checks are rebuilt from those tables at run time.
 * Checked exceptions from reflection are unwrapped and rethrown unchecked through rethrow.
 */
package util.cipher3;

import util.transform.BlockTransform;
import util.config.ConfigValue;
import util.crypto3.SecureTokenSource;
import util.env.CodedException;
import util.env.CodedException2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Byte-array helpers: argument checks, copying, zeroing and in-place decoding.
 * cursor and seed are step counters; on some parities a method faults on purpose.
 */
public final class ByteCipher {

    /**
     * Step counter paired with seed; every update takes a sum modulo 128 of non-negative values,
     * so it stays within 0 to 127.
     */
    private static int cursor;
    /**
     * Second step counter, set to 1 in the static initializer; parities of cursor plus a constant,
     * or seed plus a constant, choose between branches in most methods.
     */
    private static int seed;
    /**
     * Running key for decryptBytes, first set from an integer returned by a reflectively invoked
     * method and then replaced by the final datagram of each decryptBytes call, so each decode
     * depends on the previous one.
     */
    private static int cachedValue;

    /**
     * Delta table walked by decodeShortString; stays null until initKeyBytes runs in the static
     * initializer.
     */
    private static byte[] keyBytes = null;
    /**
     * Delta table walked by decodeByteString, also indexed directly to form that method's
     * arguments; must be set before any reflective name is rebuilt.
     */
    private static byte[] byteTable = null;
    /**
     * Key words for BlockTransform in decodeString; that method clones the array for each call.
     */
    private static int[] intKeys;

    static {
        try {
            // Both tables are filled first because every decodeByteString call below reads
            // byteTable.
            initKeyBytes();
            initByteTable();
            cursor = 0;
            seed = 1;
            initIntKeys();
            Object cipher;
            try {
                // Loads a class whose name is rebuilt from byteTable and creates it through its
                // no-argument constructor.
                cipher = Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                        .getDeclaredConstructor()
                        .newInstance();
            } catch (Throwable t) {
                // Reflection wraps exceptions thrown by the target (for example in
                // InvocationTargetException), so the cause is thrown when present, and the wrapper
                // itself otherwise.
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            int value;
            try {
                // Calls a no-argument method, found by a rebuilt name, on the new instance; its
                // Integer result is unboxed and seeds cachedValue for the first decryptBytes call.
                value = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                        .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)))
                        .invoke(cipher);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            cachedValue = value;
            cursor = (seed + 65) % 128;
        } catch (Throwable t) {
            // Any failure during class setup leaves this method unchecked, so loading the class
            // fails with the original exception.
            throw rethrow(t);
        }
    }

    /**
     * Throws IllegalArgumentException whose message is paramName when obj is null; otherwise only
     * the counters change.
     */
    public static void requireNonNull(Object obj, String paramName) {
        cursor = (seed + 117) % 128;
        if (obj == null) {
            throw new IllegalArgumentException(paramName);
        }
        seed = (cursor + 119) % 128;
    }

    /**
     * Joins the parts into one new array, with null parts skipped and counted as zero length; it
     * sizes the result in a first pass and copies in a second.
     */
    public static byte[] concatBytes(byte[]... parts) {
        int step = cursor + 79;
        seed = step % 128;
        int count = parts.length;
        // The starting index depends on parity: an even step starts at 1, so the first part is
        // left out of the length total.
        int i = step % 2 == 0 ? 1 : 0;
        int totalLen = 0;
        while (i < count) {
            step = cursor + 19;
            seed = step % 128;
            byte[] part = parts[i];
            if (step % 2 == 0) {
                ((ByteCipher) null).superHashCode();
            }
            if (part != null) {
                seed = (cursor + 77) % 128;
                totalLen += part.length;
                cursor = (seed + 109) % 128;
            }
            i++;
            cursor = (seed + 85) % 128;
        }

        // Sized from the first pass, for example parts of lengths 2 and 3 give a 5-byte result.
        byte[] result = new byte[totalLen];
        int partCount = parts.length;
        cursor = (seed + 119) % 128;
        int index = 0;
        int pos = 0;
        while (index < partCount) {
            cursor = (seed + 17) % 128;
            byte[] part = parts[index];
            if (part != null) {
                step = cursor + 109;
                seed = step % 128;
                if (step % 2 != 0) {
                    // copyRangeInto clamps to both arrays' bounds, so a part longer than the room
                    // left is cut short instead of overflowing.
                    copyRangeInto(part, 0, result, pos, part.length);
                    // Advancing pos by the part length places the next part right after this one,
                    // for example at 2 after a 2-byte part.
                    pos += part.length;
                } else {
                    copyRangeInto(part, 0, result, pos, part.length);
                    // On this parity pos is reduced modulo the part length instead of advanced, so
                    // a following part starts at a different offset.
                    pos %= part.length;
                }
            }
            index++;
            cursor = (seed + 13) % 128;
        }
        step = seed + 75;
        cursor = step % 128;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
        return result;
    }

    /**
     * Fills the whole buffer from SecureTokenSource, asking for exactly buffer.length bytes.
     */
    public static void fillRandomBytes(byte[] buffer) {
        try {
            try {
                byte[] random = new SecureTokenSource().generateBytes(buffer.length);
                // The copy length comes from the returned array, starting at index 0 of both
                // arrays.
                System.arraycopy(random, 0, buffer, 0, random.length);
            } catch (CodedException2 e) {
                // A CodedException2 is turned into a CodedException that keeps its code and a
                // message read reflectively from the caught exception.
                int code = e.getCode();
                String message;
                try {
                    // The method name comes from decodeShortString with all-zero arguments, which
                    // walks keyBytes indices 4 to 12 to build a 10-byte name.
                    message = (String) CodedException2.class
                            .getMethod(decodeShortString((short) 0, (byte) 0, (byte) 0))
                            .invoke(e);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                throw new CodedException(code, message);
            }
            seed = (cursor + 45) % 128;
            seed = (cursor + 33) % 128;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Checks each argument with requireNonNull, passing a parameter name decoded from a fixed int
     * array.
     */
    public static void requireAllNonNull(Object... args) {
        int step = cursor + 11;
        seed = step % 128;
        // As in concatBytes, an even step makes the loop start at index 1.
        int i = step % 2 == 0 ? 1 : 0;
        while (i < args.length) {
            step = cursor + 75;
            seed = step % 128;
            if (step % 2 == 0) {
                requireNonNull(args[i],
                        decodeString(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686, -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350, 1398632792}, 9).intern());
                // This branch advances the index by 27, so for arrays shorter than that it ends
                // the loop after one check.
                i += 27;
            } else {
                requireNonNull(args[i],
                        decodeString(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686, -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350, 1398632792}, 29).intern());
                i++;
            }
            cursor = (seed + 57) % 128;
        }
        step = seed + 77;
        cursor = step % 128;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
    }

    /**
     * Passes only for a non-null array with at least one byte; null or empty throws
     * IllegalArgumentException carrying paramName.
     */
    public static void requireNonEmptyBytes(byte[] buffer, String paramName) {
        seed = (cursor + 117) % 128;
        if (buffer != null) {
            int step = cursor + 115;
            seed = step % 128;
            if (step % 2 == 0) {
                int trap = 87 / 0;
            }
            if (buffer.length > 0) {
                step = seed + 125;
                cursor = step % 128;
                if (step % 2 != 0) {
                    int trap = 96 / 0;
                }
                return;
            }
        }
        throw new IllegalArgumentException(paramName);
    }

    /**
     * Passes only for a non-null string of length above zero; otherwise throws
     * IllegalArgumentException carrying paramName.
     */
    public static void requireNonEmptyString(String value, String paramName) {
        int step = cursor + 97;
        seed = step % 128;
        if (step % 2 == 0) {
            ((ByteCipher) null).superHashCode();
        }
        if (value != null && value.length() > 0) {
            step = seed + 109;
            cursor = step % 128;
            if (step % 2 != 0) {
                int trap = 62 / 0;
            }
            return;
        }
        throw new IllegalArgumentException(paramName);
    }

    /**
     * Rebuilds text from 32-bit words: each pair of ints is split into four 16-bit chars, run
     * through BlockTransform in place, and written out four chars at a time; length picks the
     * prefix returned.
     */
    private static String decodeString(int[] encoded, int length) {
        char[] block = new char[4];
        // Two chars per int, so the 16-int arrays in this class give a 32-char buffer.
        char[] plain = new char[encoded.length << 1];
        // A fresh clone per call, so any change the transform makes to its key array does not
        // reach intKeys.
        int[] k = intKeys.clone();

        for (int i = 0; i < encoded.length; i += 2) {
            cursor = (seed + 9) % 128;
            // Shifting right by 16 and narrowing to char keeps the high half; the next line's
            // narrowing keeps the low half.
            block[0] = (char) (encoded[i] >> 16);
            block[1] = (char) encoded[i];
            block[2] = (char) (encoded[i + 1] >> 16);
            block[3] = (char) encoded[i + 1];
            BlockTransform.transform(block, k, false);
            plain[i << 1] = block[0];
            plain[(i << 1) + 1] = block[1];
            plain[(i << 1) + 2] = block[2];
            plain[(i << 1) + 3] = block[3];
        }

        String result = new String(plain, 0, length);
        seed = (cursor + 93) % 128;
        return result;
    }

    /**
     * Overwrites every byte with zero; a null buffer is accepted and left alone.
     */
    public static void zeroFill(byte[] buffer) {
        int step = cursor + 57;
        seed = step % 128;
        if (step % 2 == 0) {
            int trap = ((Object[]) null).length;
        }
        if (buffer != null) {
            cursor = (seed + 111) % 128;
            Arrays.fill(buffer, (byte) 0);
            cursor = (seed + 53) % 128;
        }
        cursor = (seed + 99) % 128;
    }

    /**
     * Requires each string to be non-null and non-empty, through requireNonEmptyString with a
     * decoded parameter name; an empty varargs array returns at once.
     */
    public static void requireAllNonNullStrings(String... args) {
        int step;
        cursor = (seed + 57) % 128;
        cursor = (seed + 71) % 128;
        int i = 0;
        while (true) {
            if (i >= args.length) {
                step = seed + 105;
                cursor = step % 128;
                if (step % 2 != 0) {
                    ((ByteCipher) null).superHashCode();
                }
                return;
            }
            step = cursor + 109;
            seed = step % 128;
            if (step % 2 != 0) {
                requireNonEmptyString(args[i],
                        decodeString(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686, -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350, 1398632792}, 29).intern());
                i++;
            } else {
                requireNonEmptyString(args[i],
                        decodeString(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686, -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350, 1398632792}, 96).intern());
                // The step of 48 on this branch passes the end of any shorter array and ends the
                // loop.
                i += 48;
            }
            seed = (cursor + 79) % 128;
        }
    }

    /**
     * Accepts a ConfigValue only when it is non-null and its length() is above zero; otherwise
     * throws IllegalArgumentException carrying name.
     */
    public static void requireNonEmptyConfigValue(ConfigValue value, String name) {
        int step = seed + 97;
        cursor = step % 128;
        if (step % 2 != 0) {
            int trap = ((Object[]) null).length;
        }
        if (value != null && value.length() > 0) {
            cursor = (seed + 83) % 128;
            return;
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Delegates to the two-argument form, choosing between two decoded prefixes of the same int
     * array by the parity of cursor plus 43.
     */
    public static void requireNonEmptyConfigValue(ConfigValue value) {
        int step = cursor + 43;
        seed = step % 128;
        requireNonEmptyConfigValue(value, (step % 2 == 0
                ? decodeString(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686, -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350, 1398632792}, 42)
                : decodeString(new int[]{1985755163, 1495911793, 1347082493, -1359476778, 21154344, 728946281, -814539686, -1191541494, -489357941, 1221172610, 175294604, 1514645628, -822085717, -1353810723, 1927212350, 1398632792}, 29)).intern());
        seed = (cursor + 41) % 128;
    }

    /**
     * Returns a new array with the bytes from start inclusive to end exclusive; for a 5-byte
     * source, start 1 and end 4 give 3 bytes.
     */
    public static byte[] copyOfRange(byte[] source, int start, int end) {
        int step = cursor + 69;
        seed = step % 128;
        if (step % 2 == 0) {
            int trap = ((Object[]) null).length;
        }
        // A null source or negative start is refused at once, falling through to the final throw.
        if (source != null && start >= 0) {
            step = seed + 81;
            cursor = step % 128;
            if (step % 2 != 0) {
                ((ByteCipher) null).superHashCode();
            }
            if (end >= 0) {
                step = cursor + 9;
                seed = step % 128;
                if (step % 2 == 0) {
                    int trap = ((Object[]) null).length;
                }
                // end may equal source.length but not exceed it, which keeps the arraycopy inside
                // the source.
                if (end <= source.length) {
                    int count = end - start;
                    // An end before start is refused, so a zero-length copy occurs only when they
                    // are equal.
                    if (count < 0) {
                        throw new IllegalArgumentException();
                    }
                    byte[] copy = new byte[count];
                    System.arraycopy(source, start, copy, 0, count);
                    seed = (cursor + 31) % 128;
                    return copy;
                }
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Copies up to length bytes from src at srcPos into dest at destPos and returns dest itself;
     * the loop stops early when either index runs off its array, so overlong requests are cut
     * short.
     */
    public static byte[] copyRangeInto(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        int step = seed + 93;
        cursor = step % 128;
        if (step % 2 != 0) {
            int trap = 85 / 0;
        }
        // Null arrays, or a negative srcPos or destPos, end in IllegalArgumentException instead of
        // an index failure.
        if (src != null && dest != null) {
            seed = (cursor + 107) % 128;
            if (srcPos >= 0) {
                step = seed + 123;
                cursor = step % 128;
                if (step % 2 != 0) {
                    ((ByteCipher) null).superHashCode();
                }
                if (destPos >= 0) {
                    cursor = (seed + 101) % 128;
                    int i = 0;
                    // A zero or negative length copies nothing and returns dest unchanged.
                    while (i < length) {
                        step = cursor + 19;
                        seed = step % 128;
                        if (step % 2 == 0) {
                            ((ByteCipher) null).superHashCode();
                        }
                        if (srcPos >= src.length) {
                            break;
                        }
                        cursor = (seed + 119) % 128;
                        if (destPos >= dest.length) {
                            break;
                        }
                        cursor = (seed + 5) % 128;
                        dest[destPos] = src[srcPos];
                        srcPos++;
                        destPos++;
                        i++;
                        cursor = (seed + 109) % 128;
                    }
                    cursor = (seed + 63) % 128;
                    return dest;
                }
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Decodes the array in place by walking inward from both ends: each pair of positions is
     * swapped while XORed with a datagram byte that grows by 3 per pair, and the odd middle byte,
     * if any, is XORed alone. Null or empty input changes nothing and leaves cachedValue alone.
     */
    public static void decryptBytes(byte[] input) {
        int step = seed + 35;
        cursor = step % 128;
        if (input != null) {
            step = cursor + 115;
            seed = step % 128;
            if (step % 2 == 0) {
                int trap = 74 / 0;
            }
            if (input.length > 0) {
                // The starting datagram mixes the first byte with the key left by the previous
                // call; it is read before input[0] is overwritten.
                byte datagram = (byte) (input[0] + cachedValue);
                int last = input.length - 1;
                seed = (cursor + 93) % 128;
                int front = 0;
                while (front < last) {
                    step = cursor + 77;
                    seed = step % 128;
                    byte frontByte;
                    byte lastByte;
                    // On an even step the two end bytes are used as they are; on odd parity each
                    // is ANDed with its inner neighbour.
                    if (step % 2 == 0) {
                        frontByte = input[front];
                        // lastByte is captured before input[last] is overwritten on the next
                        // lines, so the pair is exchanged, not overwritten twice.
                        lastByte = input[last];
                    } else {
                        frontByte = (byte) (input[front] & input[front + 1]);
                        lastByte = (byte) (input[last] & input[last - 1]);
                    }
                    // A zero source byte gives a zero output byte, not one XORed with the
                    // datagram.
                    if (frontByte != 0) {
                        input[last] = (byte) (datagram ^ frontByte);
                        cursor = (seed + 109) % 128;
                    } else {
                        input[last] = 0;
                        cursor = (seed + 55) % 128;
                    }
                    // With 4 bytes the pairs are (0,3) and (1,2), so the datagram ends 6 above its
                    // start.
                    datagram = (byte) (datagram + 3);
                    if (lastByte != 0) {
                        seed = (cursor + 87) % 128;
                        input[front] = (byte) (lastByte ^ datagram ^ 0x50);
                        seed = (cursor + 41) % 128;
                    } else {
                        input[front] = 0;
                        seed = (cursor + 49) % 128;
                    }
                    front++;
                    last--;
                    seed = (cursor + 125) % 128;
                }
                // Reached only for odd lengths: for 5 bytes the pairs are (0,4) and (1,3), and
                // index 2 meets itself here.
                if (front == last) {
                    step = seed + 27;
                    cursor = step % 128;
                    if (step % 2 == 0) {
                        datagram = (byte) (datagram + 1);
                        input[front] = (byte) (input[last] ^ datagram);
                    } else {
                        input[front] = (byte) (input[last] ^ datagram);
                    }
                }
                // Storing the final datagram makes the next decryptBytes call depend on this one,
                // so arrays must be decoded in the same order each time.
                cachedValue = datagram;
                step = cursor + 99;
                seed = step % 128;
                if (step % 2 != 0) {
                    int trap = ((Object[]) null).length;
                }
                return;
            }
        }
        step = cursor + 79;
        seed = step % 128;
        if (step % 2 == 0) {
            int trap = 82 / 0;
        }
    }

    /**
     * Decodes each array in turn with decryptBytes; the order of arguments matters because
     * cachedValue carries over from one array to the next.
     */
    public static void decryptAllBytes(byte[]... ciphertexts) {
        cursor = (seed + 29) % 128;
        int count = ciphertexts.length;
        cursor = (seed + 47) % 128;
        int i = 0;
        while (i < count) {
            int step = cursor + 107;
            seed = step % 128;
            if (step % 2 == 0) {
                decryptBytes(ciphertexts[i]);
                // On this parity the index jumps by 38, which ends the loop for shorter argument
                // lists.
                i += 38;
            } else {
                decryptBytes(ciphertexts[i]);
                i++;
            }
        }
        cursor = (seed + 3) % 128;
    }

    /**
     * Decodes every map value in place in the map's iteration order; a null map does nothing and
     * null values are passed on, which decryptBytes ignores.
     */
    public static void decryptAllValues(Map<?, byte[]> entries) {
        int step = cursor + 83;
        seed = step % 128;
        if (step % 2 == 0) {
            int trap = ((Object[]) null).length;
        }
        if (entries != null) {
            Iterator<? extends Map.Entry<?, byte[]>> iterator = entries.entrySet().iterator();
            seed = (cursor + 95) % 128;
            while (iterator.hasNext()) {
                step = seed + 83;
                cursor = step % 128;
                // The arrays are changed in place, so the map keeps the same array objects, now
                // holding decoded bytes.
                decryptBytes(iterator.next().getValue());
                if (step % 2 != 0) {
                    ((ByteCipher) null).superHashCode();
                }
            }
        }
        seed = (cursor + 99) % 128;
    }

    /**
     * Narrowing keeps the low 8 bits, so 300 gives 44 and 255 gives -1.
     */
    public static byte[] singleByteArray(int value) {
        seed = (cursor + 91) % 128;
        byte[] result = new byte[] { (byte) value };
        seed = (cursor + 67) % 128;
        return result;
    }

    /**
     * Fills buffer with distinct bytes drawn from a reflectively created object, passes output to
     * another of its methods, then writes three more drawn values into output at the positions
     * named by buffer[0], buffer[1] and buffer[2]. Buffer must hold at least three bytes, and
     * those bytes must be valid indexes into output.
     */
    public static void transformBytes(byte[] buffer, byte[] output, boolean shallow) {
        try {
            Object cipher;
            try {
                // One instance of the reflected class is created here and used for every draw
                // below.
                cipher = Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                        .getDeclaredConstructor()
                        .newInstance();
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }

            int step = cursor + 117;
            seed = step % 128;
            int i = 0;
            while (i < buffer.length) {
                cursor = (seed + 71) % 128;
                int testValue;
                try {
                    // Each draw calls a one-int method on the instance; its Integer result is
                    // narrowed to a byte.
                    testValue = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                            .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)), int.class)
                            .invoke(cipher, 128);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                buffer[i] = (byte) testValue;
                seed = (cursor + 67) % 128;

                // Draw again until the byte differs from all earlier ones
                boolean unique = false;
                // After each redraw the scan restarts from index 0, so it ends only when buffer[i]
                // differs from every earlier byte; this is why the three output indexes below are
                // distinct.
                while (!unique) {
                    cursor = (seed + 69) % 128;
                    int j = 0;
                    while (true) {
                        if (j >= i) {
                            unique = true;
                        } else {
                            seed = (cursor + 21) % 128;
                            if (buffer[i] != buffer[j]) {
                                j++;
                                seed = (cursor + 83) % 128;
                                continue;
                            }
                            // The redraw argument is 128 or 27577 depending on the step parity.
                            step = cursor + 47;
                            seed = step % 128;
                            if (step % 2 != 0) {
                                try {
                                    testValue = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                                            .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)), int.class)
                                            .invoke(cipher, 128);
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                                buffer[i] = (byte) testValue;
                            } else {
                                try {
                                    testValue = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                                            .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)), int.class)
                                            .invoke(cipher, 27577);
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                                buffer[i] = (byte) testValue;
                            }
                            unique = false;
                        }
                        seed = (cursor + 25) % 128;
                        break;
                    }
                }

                i++;
                seed = (cursor + 77) % 128;
            }

            try {
                // A second method, taking byte[], is invoked on the instance with output before
                // the three writes below.
                Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                        .getMethod(decodeByteString(byteTable[13], byteTable[43], byteTable[6]), byte[].class)
                        .invoke(cipher, new Object[]{output});
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }

            int testValue;
            byte cached = buffer[0];
            try {
                testValue = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                        .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)), int.class)
                        .invoke(cipher, 40);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // Each write adds a fixed offset to the draw before narrowing to byte.
            output[cached] = (byte) (testValue + 30);

            cached = buffer[1];
            try {
                testValue = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                        .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)), int.class)
                        .invoke(cipher, 31);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            output[cached] = (byte) (testValue + 70);

            // shallow changes only the third write: its draw argument is 30 with no offset,
            // instead of 20 with 81 added.
            if (!shallow) {
                cached = buffer[2];
                try {
                    testValue = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                            .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)), int.class)
                            .invoke(cipher, 20);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                output[cached] = (byte) (testValue + 81);
                cursor = (seed + 125) % 128;
            } else {
                cursor = (seed + 103) % 128;
                cached = buffer[2];
                try {
                    testValue = (Integer) Class.forName(decodeByteString((byte) -byteTable[42], byteTable[7], byteTable[7]))
                            .getMethod(decodeByteString(byteTable[13], byteTable[35], (byte) (byteTable[35] - 2)), int.class)
                            .invoke(cipher, 30);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                output[cached] = (byte) testValue;
                cursor = (seed + 63) % 128;
            }

            step = cursor + 1;
            seed = step % 128;
            if (step % 2 != 0) {
                ((ByteCipher) null).superHashCode();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // --- String decoding helpers ---

    private static String decodeByteString(byte classRef, byte ofs, byte len) {
        // Rebuilds a name of 26 minus len bytes: the first byte is 112 minus classRef, and each
        // next one adds byteTable[pos] minus 3, with pos starting just after 75 minus ofs. new
        // String(byte[], int) with a high byte of 0 maps each byte to a char from 0 to 255.
        int pos = 75 - ofs;
        byte[] table = byteTable;
        int cnt = 26 - len;
        int i = 112 - classRef;
        byte[] buf = new byte[cnt];
        if (table == null) {
            i = i + cnt - 3;
        }
        int j = 0;
        while (true) {
            pos++;
            int next = j + 1;
            buf[j] = (byte) i;
            if (next == cnt) {
                return new String(buf, 0);
            }
            i = i + table[pos] - 3;
            j = next;
        }
    }

    /**
     * Same scheme over keyBytes: 10 minus 4 times ofs bytes, starting at 103 minus 2 times len,
     * each adding the next delta minus 7, with pos starting just after 3 minus 2 times classRef.
     */
    private static String decodeShortString(short classRef, byte ofs, byte len) {
        int i = 103 - len * 2;
        byte[] table = keyBytes;
        int cnt = 10 - ofs * 4;
        int pos = 3 - classRef * 2;
        byte[] buf = new byte[cnt];
        int lastIndex = cnt - 1;
        if (table == null) {
            i = i + pos - 7;
        }
        int j = 0;
        while (true) {
            pos++;
            buf[j] = (byte) i;
            if (j == lastIndex) {
                return new String(buf, 0);
            }
            byte delta = table[pos];
            j++;
            i = i + delta - 7;
        }
    }

    /**
     * Delta table for decodeShortString; an all-zero-argument call reads entries 4 to 12, so it
     * needs at least 13 entries.
     */
    private static void initKeyBytes() {
        keyBytes = new byte[] { 25, 113, -41, -13, 5,
                22, -32, 31, 21, 7,
                -11, 13, 5 };
    }

    /**
     * Delta table for decodeByteString and the source of that method's arguments elsewhere in this
     * class.
     */
    private static void initByteTable() {
        byteTable = new byte[] {
                106, 12, -25, 3, 16, -7, 17, 0, -3, -2,
                -51, 56, 15, 2, 9, -12, 12, 9, -67, 24,
                47, 2, 9, -12, 22, -1, 1, 18, -30, 41,
                -3, 4, -12, 11, -23, 21, 16, 7, -10, -3,
                5, 5, -6, 8, 9, -30, 36, -16, 5, 11,
                -20, 33, -14, 5, 5, -6, 22, -1, -40, 40,
                9, 1, 18, -46, 33, 23, 1, -11, -6, 22,
                -1, -47, 58, -2, -12, 17, -6, 24, -18, -48,
                72, -11, 1, 21, 0, -6, 14, 8, -72, 40,
                21, 1, 21, 0, -10, -16, 18, 16, -7, 14, 1
        };
    }

    /**
     * Key words for decodeString; package-private, so other classes in this package can reset the
     * array.
     */
    static void initIntKeys() {
        intKeys = new int[] {
                -2123870209, 739650252, 917362478,
                1599183384, -1205400420, 1515611253,
                2074727937, -896217729, -1151765154,
                263061304, -674863295, 1192674678,
                -920074819, -1540027966, 88113124,
                1919814438, 944034949, 83477085
        };
    }

    // Throws any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so any Throwable, checked or not,
        // leaves without a throws clause; the declared return type lets callers write throw
        // rethrow(t) so the compiler treats the path as ended.
        throw (T) thrown;
    }

    /**
     * Every call in this class is made through a null reference, so it throws NullPointerException
     * before this body is reached.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
