/*
 * Reads a framed, checksummed byte stream and turns its payload into a String. readString hands
 * the stream to readVerifiedPayload, which checks a fixed header, reads a 32-byte check field, a
 * 4-byte length, the payload and a 2-byte checksum, then passes payload and check field to
 * decodeString. decodeString rebuilds key material by XORing pairs of stored byte arrays, runs the
 * payload through a reflectively created transform, computes a check value over the result and
 * compares it before building the String; decodeDefault does the same on the bytes joined by
 * concatenateParts. Every method reads and rewrites the shared static counters stateA and stateB,
 * and the class names for the reflective calls are rebuilt from stringTable by tableString.
 */
package util.check;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import util.keystream.KeyStream;

/**
 * Holds no per-instance data: all state is static, so every instance shares the counters and
 * tables.
 */
public final class SecureStringReader {
    // encoded lookup table used by tableString
    private static byte[] stringTable = null;
    /**
     * Set to 78 by initTable and used as a bit mask when building some length arguments for
     * tableString.
     */
    private static int tableMask;
    // running state that drives the branch selection
    private static int stateA;
    /**
     * Starts at 1; each update takes the other counter plus a constant modulo 128, so with
     * non-negative starts both counters stay in 0..127.
     */
    private static int stateB;

    /**
     * Seed for tableString: the first byte it produces is this value minus the offset argument.
     */
    private static final int ASCII_OFFSET = 106;
    /**
     * Added by tableString both to the table index and to the output length, so a len argument of
     * n yields n + 4 bytes.
     */
    private static final int DELIMITER_LENGTH = 4;
    /**
     * Expected leading bytes of every stream; its length also sizes headerBuffer and the checksum
     * buffer in readVerifiedPayload.
     */
    private static final byte[] header;
    /**
     * The seven part arrays are combined pairwise by decodeString: keyPartA with keyPartB gives
     * the transform key, keyPartC with ivPartA gives the parameter bytes, and ivPartB with ivPartC
     * gives the key for the check value.
     */
    private static final byte[] keyPartA;
    private static final byte[] keyPartB;
    private static final byte[] keyPartC;
    private static final byte[] ivPartA;
    private static final byte[] ivPartB;
    private static final byte[] ivPartC;
    /**
     * Check value that decodeDefault expects for the bytes built by concatenateParts.
     */
    private static final byte[] defaultIv;

    static {
        // initTable has to run before anything calls tableString, and the counters must be set
        // before any method reads them.
        initTable();
        stateA = 0;
        stateB = 1;
        initDecoderConstants();
        header = new byte[]{1, 0};
        keyPartA = new byte[]{};
        keyPartB = new byte[]{};
        keyPartC = new byte[]{};
        ivPartA = new byte[]{};
        ivPartB = new byte[]{};
        ivPartC = new byte[]{};
        defaultIv = new byte[]{};
        // With stateA at 0, next is 85, so stateB becomes 85 and the odd value skips the branch
        // below.
        int next = stateA + 85;
        stateB = next % 128;
        if (next % 2 == 0) {
            // always throws
            int unused = 88 / 0;
        }
    }

    /**
     * Runs decryptString with the same argument sets that cipherDoFinal, transformWithKeys and
     * makeKey use later and interns the results, which also advances the shared counters.
     */
    public SecureStringReader() {
        decryptString("", "", '\0', "", 0).intern();
        decryptString("", "", '\u8d93', "", -1771350042).intern();
        decryptString("", "", '\0', "", 0).intern();
    }

    /**
     * Expects the stream laid out as header, 32-byte check field, 4-byte length, payload of that
     * length, then a 2-byte checksum, and closes the stream on both success and failure.
     */
    private String readVerifiedPayload(InputStream inputStream) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IllegalStateException, IOException {
        stateB = (stateA + 0x53) % 128;
        String str;
        byte[] headerBuffer = new byte[header.length];
        // Compared in decodeString with the value cipherDoFinal computes over the decoded payload.
        byte[] ivBuffer = new byte[32];
        byte[] checksum = new byte[2];
        byte[] lenPrefix = new byte[4];
        try {
            inputStream.read(headerBuffer);
            // A wrong header stops processing before anything else is read.
            if (!java.util.Arrays.equals(header, headerBuffer)) {
                throw new IllegalStateException();
            }
            inputStream.read(ivBuffer);
            inputStream.read(lenPrefix);
            // ByteBuffer reads big-endian by default, so bytes 00 00 01 00 give 256; a negative
            // result makes the next allocation throw NegativeArraySizeException.
            int length = ByteBuffer.wrap(lenPrefix).getInt();
            byte[] payload = new byte[length];
            inputStream.read(payload);
            inputStream.read(checksum);
            // The checksum covers header, check field, length prefix and payload in stream order,
            // but not the checksum bytes themselves.
            ByteBuffer computeChecksum = ByteBuffer.allocate(header.length + 32 + 4 + length);
            computeChecksum.put(headerBuffer);
            computeChecksum.put(ivBuffer);
            computeChecksum.put(lenPrefix);
            computeChecksum.put(payload);
            // The stored checksum is read as a big-endian short and must match computeChecksum
            // exactly, or IllegalStateException is thrown before any decoding starts.
            if (ByteBuffer.wrap(checksum).getShort() != computeChecksum(computeChecksum.array())) {
                throw new IllegalStateException();
            }
            str = decodeString(payload, ivBuffer);
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            throw th;
        }
        // The success path closes the stream as well, so the caller must not reuse it after
        // readString returns.
        if (inputStream != null) {
            stateB = (stateA + 5) % 128;
            inputStream.close();
            stateB = (stateA + 0x4b) % 128;
        }
        int next = stateB + 29;
        stateA = next % 128;
        if (next % 2 != 0) {
            // always throws
            int unused = 39 / 0;
        }
        return str;
    }

    /**
     * Computes the value that decodeString compares with the stream's 32-byte check field: builds
     * a key object through a (byte[], String) constructor, gets an instance from a static String
     * factory, initializes it with that key, then calls a byte[]-to-byte[] method on data.
     */
    private byte[] cipherDoFinal(byte[] data, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
        try {
            Class<?> byteArrayClass = byte[].class;
            String keyAlgorithm = decryptString("", "", '\0', "", 0).intern();
            Object keySpec;
            try {
                byte classStart = stringTable[19];
                byte classBase = (byte) -stringTable[17];
                // Uses the same class-name arguments as makeKey, so both build key objects of the
                // same class.
                keySpec = Class.forName(tableString(classStart, classBase, (byte) (classBase & 0x1b)))
                        .getDeclaredConstructor(byteArrayClass, String.class)
                        .newInstance(new Object[]{key, keyAlgorithm});
            } catch (Throwable th) {
                // Reflective calls wrap failures in another exception; rethrowing the cause lets
                // the caller see the underlying exception instead of the wrapper.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            String macAlgorithm = decryptString("", "", '\0', "", 0).intern();
            Object mac;
            try {
                byte classStart = stringTable[19];
                Class<?> macClass = Class.forName(tableString(classStart, (byte) (classStart | 0x58), (byte) (tableMask & 0x3d)));
                byte nameStart = stringTable[14];
                // invoke with a null target means the looked-up method is static.
                mac = macClass.getMethod(tableString(nameStart, (byte) (nameStart | 0x64), stringTable[4]), String.class)
                        .invoke(null, new Object[]{macAlgorithm});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            try {
                byte classStart = stringTable[19];
                Class<?> macClass = Class.forName(tableString(classStart, (byte) (classStart | 0x58), (byte) (tableMask & 0x3d)));
                byte nameStart = stringTable[17];
                // The instance must be initialized with the key object before the final call;
                // running the steps out of order would make that call fail.
                macClass.getMethod(tableString(nameStart, (byte) (nameStart | 0x54), stringTable[19]), Key.class)
                        .invoke(mac, new Object[]{keySpec});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            byte[] out;
            try {
                byte classStart = stringTable[19];
                // The same class name as the two steps above, so this call runs on the instance
                // created and initialized there.
                out = (byte[]) Class.forName(tableString(classStart, (byte) (classStart | 0x58), (byte) (tableMask & 0x3d)))
                        .getMethod(tableString(stringTable[49], (byte) -stringTable[76], stringTable[14]), byteArrayClass)
                        .invoke(mac, new Object[]{data});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            stateA = (stateB + 0x49) % 128;
            return out;
        } catch (Throwable th) {
            // sneakyThrow rethrows checked exceptions unchanged; writing throw here only satisfies
            // the compiler because that call never returns normally.
            throw sneakyThrow(th);
        }
    }

    /**
     * data is the encoded payload and num the expected check value; returns null when the
     * transform yields null.
     */
    private String decodeString(byte[] data, byte[] num) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IllegalStateException, UnsupportedEncodingException, IllegalArgumentException {
        stateB = (stateA + 0x11) % 128;
        byte[] keyC = applyXor(ivPartB, ivPartC);
        byte[] keyA = applyXor(keyPartA, keyPartB);
        byte[] keyB = applyXor(keyPartC, ivPartA);
        // keyA is the key and keyB the parameter bytes for the transform.
        byte[] cipherDoFinal = transformWithKeys(data, keyA, keyB);
        byte[] bArr = null;
        String str;
        if (cipherDoFinal != null) {
            int next = stateA + 27;
            stateB = next % 128;
            // The check value is computed over the decoded bytes, not over the encoded payload.
            bArr = cipherDoFinal(cipherDoFinal, keyC);
            boolean matches = java.util.Arrays.equals(num, bArr);
            if (next % 2 == 0) {
                // always throws
                ((SecureStringReader) null).superHashCode();
            }
            // A mismatch throws before any String is built from the decoded bytes.
            if (!matches) {
                throw new IllegalStateException();
            }
            // The charset name passed to the String constructor comes from decryptString.
            str = new String(cipherDoFinal, decryptString("", "", '\u958e', "", 0).intern());
            stateA = (stateB + 13) % 128;
        } else {
            str = null;
        }
        // Overwrites the scratch arrays once the String exists; wipeBytes ignores null, so the
        // null bArr from the else branch is accepted.
        wipeBytes(keyC);
        wipeBytes(keyA);
        wipeBytes(cipherDoFinal);
        wipeBytes(bArr);
        return str;
    }

    /**
     * seed, modulus and divisor feed the per-character formulas in decryptString and are set by
     * initDecoderConstants.
     */
    private static long seed;
    private static int modulus;
    private static char divisor;

    private static void initTable() {
        stringTable = new byte[]{};
        tableMask = 78;
    }

    private static void initDecoderConstants() {
        divisor = '\0';
        modulus = 0;
        seed = 1001556216338204250L;
    }

    /**
     * Masks the first key char with firstMask, adds stateOffset to the third state char, then for
     * each cipher char advances KeyStream.step and combines the cipher char with a key char and
     * the decoder constants; stateA's parity picks the formula.
     */
    private static String decryptString(String keyText, String stateText, char firstMask, String cipherText, int stateOffset) {
        int next = stateB + 109;
        stateA = next % 128;
        if (next % 2 != 0) {
            // always throws
            int length = ((Object[]) null).length;
        }
        char[] cipherChars = null;
        if (cipherText != null) {
            cipherChars = cipherText.toCharArray();
        }
        char[] stateChars = null;
        if (stateText != null) {
            stateB = (stateA + 51) % 128;
            stateChars = stateText.toCharArray();
        }
        // keyText and stateText must be non-null: the clone calls dereference the arrays directly.
        char[] keyChars = (keyText != null ? keyText.toCharArray() : null).clone();
        char[] stateCopy = stateChars.clone();
        // XOR with a firstMask of '\0' leaves the first key char unchanged.
        keyChars[0] = (char) (firstMask ^ keyChars[0]);
        // Char addition wraps modulo 65536, so only the low 16 bits of stateOffset change the
        // third state char, and stateText needs at least three chars.
        stateCopy[2] += (char) stateOffset;

        int length = cipherChars.length;
        char[] decChars = new char[length];
        int i = 0;
        while (i < length) {
            int step = stateA + 17;
            stateB = step % 128;
            if (step % 2 == 0) {
                KeyStream.step(keyChars, stateCopy, i);
                decChars[i] = (char) (int) (((cipherChars[i] | keyChars[(i - 5) / 5]) - seed) % modulus / divisor);
                i += 107;
                continue;
            }
            KeyStream.step(keyChars, stateCopy, i);
            // Picks keyChars[(i + 3) % 4], e.g. index 3 for i = 0 and index 0 for i = 1, so
            // keyChars needs at least four chars; the XOR with seed is done in long and only the
            // low 16 bits survive the final char cast.
            decChars[i] = (char) (int) (cipherChars[i] ^ keyChars[(i + 3) % 4] ^ seed ^ modulus ^ divisor);
            i++;
        }

        return new String(decChars);
    }

    // Fletcher-style 16-bit checksum
    private short computeChecksum(byte[] x) {
        // Starts both sums at 255 and returns them packed into one short, a in the low byte and b
        // shifted into the high byte.
        int next = stateB + 0x21;
        stateA = next % 128;
        if (next % 2 != 0) {
            // always throws
            int unused = ((Object[]) null).length;
        }
        // Null or empty input returns -1, i.e. 0xFFFF.
        if (x != null && x.length != 0) {
            int length = x.length;
            short a = 255, b = 255;
            int i = 0;
            while (length > 0) {
                // Sums at most 20 bytes before folding, so 45 bytes run as blocks of 20, 20 and 5.
                int blocklen = 20;
                if (length <= 20) {
                    blocklen = length;
                } else {
                    stateA = (stateB + 79) % 128;
                }
                length -= blocklen;
                do {
                    // x[i] is a signed byte, so values 0x80 and above lower a.
                    a += x[i];
                    b += a;
                    i++;
                    blocklen--;
                } while (blocklen > 0);
                stateA = (stateB + 63) % 128;
                // Folds the carry back into the low byte, e.g. 0x1F3 becomes 0xF3 + 0x1 = 0xF4.
                a = (short) ((a & 0xff) + (a >> 8));
                b = (short) ((b & 0xff) + (b >> 8));
            }
            // One more fold after the last block, because the fold above can itself leave a carry.
            a = (short) ((a & 0xff) + (a >> 8));
            b = (short) ((b & 0xff) + (b >> 8));
            stateB = (stateA + 0x37) % 128;
            return (short) (a | (b << 8));
        }
        stateA = (stateB + 0x47) % 128;
        return -1;
    }

    /**
     * Copies the first 864 bytes of an encoded string into a new array; a source shorter than 864
     * bytes makes arraycopy throw IndexOutOfBoundsException, which sneakyThrow passes on.
     */
    private byte[] loadResourceBytes() {
        try {
            int next = stateA + 0x1f;
            stateB = next % 128;
            byte[] bytes;
            if (next % 2 == 0) {
                bytes = new byte[864];
                System.arraycopy("".getBytes(""), 0, bytes, 0, 864);
                // always throws
                int unused = 20 / 0;
            } else {
                bytes = new byte[864];
                System.arraycopy("".getBytes(""), 0, bytes, 0, 864);
            }
            stateA = (stateB + 0x6b) % 128;
            return bytes;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Public entry for stream input: delegates to readVerifiedPayload, which also takes charge of
     * closing the stream.
     */
    public String readString(InputStream inputStream) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IllegalStateException, IOException, IllegalArgumentException {
        stateA = (stateB + 0x1b) % 128;
        String str = readVerifiedPayload(inputStream);
        int next = stateA + 0x45;
        stateB = next % 128;
        if (next % 2 == 0) {
            // always throws
            int unused = 13 / 0;
        }
        return str;
    }

    /**
     * Decodes the built-in bytes from concatenateParts and checks them against defaultIv, using
     * the same path as stream input minus the framing and checksum.
     */
    public String decodeDefault() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IllegalStateException, UnsupportedEncodingException, IllegalArgumentException {
        stateA = (stateB + 125) % 128;
        String str = decodeString(concatenateParts(), defaultIv);
        int next = stateB + 0x6f;
        stateA = next % 128;
        if (next % 2 != 0) {
            // always throws
            ((SecureStringReader) null).superHashCode();
        }
        return str;
    }

    /**
     * Thin wrapper around xorBytes that also advances the shared counters.
     */
    private byte[] applyXor(byte[] data, byte[] key) {
        int next = stateA + 99;
        stateB = next % 128;
        byte[] result = xorBytes(data, key);
        if (next % 2 == 0) {
            // always throws
            int length = ((Object[]) null).length;
        }
        return result;
    }

    /**
     * Builds the key with makeKey and a parameter object from key2 through a one-argument byte[]
     * constructor, gets an instance from a static String factory, initializes it with the int 2,
     * the key and the parameter object, then runs a byte[]-to-byte[] method on data.
     */
    private byte[] transformWithKeys(byte[] data, byte[] key1, byte[] key2) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, IllegalArgumentException {
        try {
            Class<?> byteArrayClass = byte[].class;
            Key key = makeKey(key1);
            Object ivSpec;
            try {
                byte classStart = stringTable[19];
                ivSpec = Class.forName(tableString(classStart, (byte) (classStart | 0x35), stringTable[86]))
                        .getDeclaredConstructor(byteArrayClass).newInstance(new Object[]{key2});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            String transformation = decryptString("", "", '\0', "", 0).intern();
            Object cipher;
            try {
                Class<?> cipherClass = Class.forName(tableString(stringTable[19], stringTable[86], stringTable[80]));
                byte nameStart = stringTable[14];
                cipher = cipherClass.getMethod(tableString(nameStart, (byte) (nameStart | 0x64), stringTable[4]), String.class)
                        .invoke(null, new Object[]{transformation});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            try {
                Class<?> cipherClass = Class.forName(tableString(stringTable[19], stringTable[86], stringTable[80]));
                byte nameStart = stringTable[17];
                // invoke accepts ivSpec for the AlgorithmParameterSpec parameter only if its class
                // implements that interface; otherwise it throws IllegalArgumentException.
                cipherClass.getMethod(tableString(nameStart, (byte) (nameStart | 0x54), stringTable[19]), int.class, Key.class,
                        AlgorithmParameterSpec.class).invoke(cipher, new Object[]{2, key, ivSpec});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            byte[] decrypted;
            try {
                decrypted = (byte[]) Class.forName(tableString(stringTable[19], stringTable[86], stringTable[80]))
                        .getMethod(tableString(stringTable[49], (byte) -stringTable[76], stringTable[14]), byteArrayClass)
                        .invoke(cipher, new Object[]{data});
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            stateB = (stateA + 113) % 128;
            return decrypted;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * The result has data's length and the key repeats cyclically through i % key.length: for a
     * 5-byte data and a 2-byte key the key indexes are 0, 1, 0, 1, 0.
     */
    private byte[] xorBytes(byte[] data, byte[] key) {
        int next = stateA + 0x1f;
        stateB = next % 128;
        byte[] result = new byte[data.length];
        int i;
        if (next % 2 != 0) {
            i = 0;
        } else {
            i = 1;
        }
        while (i < data.length) {
            stateB = (stateA + 0x77) % 128;
            result[i] = (byte) (data[i] ^ key[i % key.length]);
            i++;
            stateB = (stateA + 0x39) % 128;
        }
        stateB = (stateA + 0x73) % 128;
        return result;
    }

    /**
     * Builds a Key through the same reflective (byte[], String) constructor as cipherDoFinal, with
     * the algorithm name taken from decryptString.
     */
    private Key makeKey(byte[] encoded) throws IllegalArgumentException {
        try {
            String algorithm = decryptString("", "", '\u8d93', "", -1771350042).intern();
            Key secretKeySpec;
            try {
                byte classStart = stringTable[19];
                byte classBase = (byte) -stringTable[17];
                secretKeySpec = (Key) Class.forName(tableString(classStart, classBase, (byte) (classBase & 0x1b)))
                        .getDeclaredConstructor(byte[].class, String.class).newInstance(new Object[]{encoded, algorithm});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int next = stateA + 0x57;
            stateB = next % 128;
            if (next % 2 == 0) {
                // always throws
                ((SecureStringReader) null).superHashCode();
            }
            return secretKeySpec;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Sums the part lengths first, then copies each part at a running offset, so parts of 3 and 5
     * bytes give 8 bytes with the second starting at offset 3.
     */
    private byte[] concatenateParts() {
        stateB = (stateA + 15) % 128;
        byte[][] parts = {};
        int totalLength = 0;
        for (int i = 0; i < parts.length; i++) {
            stateB = (stateA + 117) % 128;
            totalLength += parts[i].length;
        }
        byte[] result = new byte[totalLength];
        stateB = (stateA + 0x2b) % 128;
        int i = 0;
        int offset = 0;
        while (i < parts.length) {
            int next = stateA + 49;
            stateB = next % 128;
            if (next % 2 == 0) {
                System.arraycopy(parts[i], 1, result, offset, parts[i].length);
                offset += parts[i].length;
                i += 54;
            } else {
                System.arraycopy(parts[i], 0, result, offset, parts[i].length);
                offset += parts[i].length;
                i++;
            }
            stateB = (stateA + 37) % 128;
        }
        stateA = (stateB + 0x3d) % 128;
        return result;
    }

    /**
     * Null or empty arrays are left alone; otherwise every byte becomes 0 or 1 depending on the
     * counter parity.
     */
    private void wipeBytes(byte[] arr) {
        int next = stateA + 13;
        stateB = next % 128;
        if (next % 2 == 0) {
            // always throws
            int unused = 35 / 0;
        }
        if (arr != null && arr.length > 0) {
            int step = stateA + 101;
            stateB = step % 128;
            if (step % 2 == 0) {
                Arrays.fill(arr, (byte) 1);
            } else {
                Arrays.fill(arr, (byte) 0);
            }
        }
        stateA = (stateB + 0x63) % 128;
    }

    /**
     * Produces len + 4 bytes: the first is ASCII_OFFSET - offset, and each later byte is the
     * previous one minus the next table byte minus 2, reading stringTable from base + 5 upward.
     * With offset 0 and table bytes 10 and 20 at base + 5 and base + 6, the bytes are 106, 94 and
     * 72.
     */
    private static String tableString(short offset, short base, int len) {
        int index = base + DELIMITER_LENGTH;
        int length = len + DELIMITER_LENGTH;
        int value = ASCII_OFFSET - offset;
        byte[] cachedTable = stringTable;
        byte[] decodedTable = new byte[length];
        int lastIndex = length - 1;
        int i = 0;
        if (cachedTable == null) {
            value = value - index - 2;
        }
        while (true) {
            index++;
            decodedTable[i] = (byte) value;
            if (i == lastIndex) {
                // The two-argument String constructor treats each byte as an unsigned value with a
                // high byte of 0, so bytes 0..255 map straight to chars.
                return new String(decodedTable, 0);
            }
            value = value - cachedTable[index] - 2;
            i++;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked exceptions pass through without being
        // declared; the RuntimeException return type lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }

    /**
     * Calls Object's hashCode directly, skipping any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
