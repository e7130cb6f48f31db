/*
 * Provides static helpers: strings decoded from a character table, a check that a reader yields a
 * non-empty block, a provider-handle check, a registry lookup that treats missing or empty values
 * as not found, and conversion of an int to a fixed-width big-endian byte array. The decodeString
 * helper feeds the exception messages raised by checkProvider and toBytes. The other methods keep
 * no state between calls.
 */
package util.codec5;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import util.cipher3.ByteCipher;
import util.support.CodedException;
import util.exception.ClientException;
import util.crypto6.NativeReader;
import util.base.NativeAccessor;
import util.registry2.Copyable;
import util.errors.OperationException;
import util.base.BaseCopyable;
import util.config.ConfigException;
import util.json.Countable;
import util.json.NotFoundException;
import util.json.Registry;
import util.provider.ProviderException;

public final class ByteCodec {

    /**
     * XOR mask used by decodeString. It is multiplied by each character's index, so each position
     * gets a different mask.
     */
    private static long key = 6025955230245027984L;
    /**
     * Read only by decodeString. Each caller picks a slice by start offset and length.
     */
    private static char[] xorTable = {'\u234a', '\ua3e9', '\u224c', '\ua2ce', '\u2126', '\ua1be', '\u2005', '\ua08f',
            '\u27ab', '\ua678', '\u26ca', '\ua555', '\u25a5', '\ua434', '\u249f', '\uab5b', '\u2a69', '\uaafe',
            '\u290b', '\ua9d5', '\u283e', '\ua8b7', '\u2f07', 'O', '\u80c4', '\u0170', '\u8190', '\u022d', '\u82a5',
            '\u0313', '\u8384', '\u04a0', '\u857f', '\u05ce', '\u865c', '\u06b9', '\u8770', '\u0783', '\u881f',
            '\u096e', '\u89e4', '\u0a41', '\u8ad9', '\u0b2e', '\u8bf0', '\u0c04', '\u8c99', '\u0de7', '\u8e79',
            '\u0ed4', '\u8f43', 'I', '\u80fe', '\u0156', '\u81d1', '\u022c', '\u82b9', '\u0304', '\u83d0', '\u04f4',
            '\u857f', '\u05cb', '\u8655', '\u06ae', '\u8770', '\u078c', '\u8815', '\u096e', '\u89f7', '\u0a54',
            '\u8ad8', 'I', '\u80fe', '\u0156', '\u81d1', '\u022c', '\u82b9', '\u0304', '\u83d0', '\u04f3', '\u8573',
            '\u05d2', '\u8651', '\u06ad', '\u8732', '\u078c', '\u8815', '\u0920', '\u89fd', '\u0a4f', '\u8ad4',
            '\u0b25', '\u86e7', '\u064c', '\u87f8', '\u0766', '\u849d', '\u0443', '\u85ba', '\u0530', '\u8213',
            '\u03cd', '\u837c', '\u00f7', '\u8053', '\u018e', '\u813a', '\u0ea4', '\u8fc1', '\u0f42', '\u8ce7',
            '\u0c66', '\u8d97', 'V', '\u80f1', '\u014c', '\u81c5', '\u0225', '\u82f0', '\u0303', '\u8391', '\u04ee',
            '\u857e', '\u05cf', '\u8644', '\u06e0', '\u8732', '\u0785', '\u8850', '\u096e', '\u89e5', '\u0a4c',
            '\u8adc', '\u0b60', '\u8bbf', '\u0c12', '\u8cd0', '\u0de5', '\u8e7d', '\u0ed0', '\u8f44', '\u0fb9'};

    // Decodes n characters of xorTable starting at offset n3.
    private static String decodeString(int n, char c, int n3) {
        final char[] chars = new char[n];
        for (int i = 0; i < n; ++i) {
            // The long i * key is XORed with the table char and c, and the cast keeps only the low
            // 16 bits.
            chars[i] = (char) (xorTable[n3 + i] ^ i * key ^ c);
        }
        return new String(chars);
    }

    public static boolean hasContent(NativeReader nativeReader) throws CodedException {
        byte[] bytes = null;
        try {
            // If readBlock throws, bytes is still null when the finally block runs.
            bytes = nativeReader.readBlock();
            return bytes != null && bytes.length > 0;
        } finally {
            // Runs after the return value is computed and also on exceptions, so every read block
            // is handed to decryptBytes.
            ByteCipher.decryptBytes(bytes);
        }
    }

    public static void checkProvider(BaseCopyable baseCopyable, NativeReader nativeReader)
            throws ClientException, OperationException, ProviderException, ConfigException {
        // Throws ClassCastException unless the reader also implements NativeAccessor.
        final boolean b = util.validation.rules.Validator.isValid(((NativeAccessor) nativeReader).getHandle());
        // Fails only when both the handle is invalid and the object is not a Copyable. A null
        // baseCopyable counts as not a Copyable.
        if (!b && !(baseCopyable instanceof Copyable)) {
            throw new IllegalStateException(decodeString(21, (char) 34483, 92).intern());
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getRequired(final Registry registry, final String s, final Class<T> clazz) throws NotFoundException {
        ByteCipher.requireAllNonNull(registry, s, clazz);
        final Object g = registry.get(s);
        if (g == null) {
            throw new NotFoundException(clazz.getSimpleName());
        }
        // Registry.NULL is a stored placeholder value and is rejected the same way as an absent
        // key.
        if (g == Registry.NULL) {
            throw new NotFoundException(clazz.getSimpleName());
        }
        // Emptiness is checked only when clazz is exactly String or Countable; values of any other
        // type pass through unchecked.
        if (clazz == String.class) {
            if (((String) g).length() == 0) {
                throw new NotFoundException(clazz.getSimpleName());
            }
        } else if (clazz == Countable.class) {
            if (((Countable) g).count() == 0) {
                throw new NotFoundException(clazz.getSimpleName());
            }
        }
        // The cast is unchecked because of erasure, so a value of the wrong type fails only at the
        // caller.
        return (T) g;
    }

    // Big-endian bytes of n, left-padded with zeros to n2 bytes and cut to the last n2 bytes; n2 == 0 keeps the minimal length.
    public static byte[] toBytes(final int n, final int n2) {
        // Rejected because an input of 0 with no width would give an ambiguous result.
        if (n == 0 && n2 == 0) {
            throw new IllegalArgumentException(decodeString(29, (char) 0, 113).intern());
        }
        final List<Byte> list = new LinkedList<Byte>();
        List<Byte> list2 = list;
        int n4 = n;
        // A do-while emits at least one byte, so n = 0 gives [0]. The unsigned shift makes
        // negative n stop after four bytes.
        do {
            list.add(0, (byte) (n4 & 0xFF));
            n4 >>>= 8;
        } while (n4 != 0);
        // Example: for n = 0x1234 and n2 = 3, the loop builds [0x12, 0x34], and padding gives
        // [0x00, 0x12, 0x34].
        for (int n5 = n2 - list.size(); n5 > 0; --n5) {
            list.add(0, (byte) 0);
        }
        if (n2 != 0) {
            // Example: for n = 0x1234 and n2 = 1, [0x12, 0x34] becomes [0x34], which drops the
            // high byte.
            list2 = list.subList(list.size() - n2, list.size());
        }
        final byte[] array = new byte[list2.size()];
        final Iterator<Byte> iterator = list2.iterator();
        int n6 = 0;
        while (iterator.hasNext()) {
            array[n6] = iterator.next();
            ++n6;
        }
        return array;
    }
}
