/*
 * Unwraps key material in two ways. unwrapKeyBlob AES-decrypts a 24-byte blob with a 24-byte key,
 * converts byte 16 for version 1, and parseKeyBlob splits the result into a 16-byte key and a
 * version. unwrapKey instead derives a wrap key by packing identity data behind a ByteBlock's
 * bytes, AES-encrypting them, and returning the result in an Envelope. Both paths refuse to work
 * while the SdkManager lock is held. Each temporary buffer goes to ByteCipher.decryptBytes in a
 * finally block, so this happens even when a step throws.
 */
package util.keywrap;

import util.codec7.PayloadCodec;
import util.cipher3.ByteBlock;
import util.cipher3.ByteCipher;
import util.crypto3.SecureTokenSource;
import util.crypto4.AesUtil;
import util.crypto7.Envelope;
import util.env.CodedException2;
import util.env.SdkManager;
import util.access.AccessException;
import util.errors.Failure;

public final class KeyUnwrapper {

    /**
     * Returned by parseKeyBlob, which is the only code that sets its fields; getKey returns the
     * stored array itself, not a copy.
     */
    public static class WrappedKey {

        private int version;
        private byte[] key;

        public int getVersion() {
            return version;
        }

        public byte[] getKey() {
            return key;
        }
    }

    static char[] charTable = new char[]{};

    private static long xorKey = 8438089381675624487L;

    // Decodes an obfuscated string from the shared character table.
    private static String decodeString(final int length, final char xor, final int key) {
        final char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output char is charTable[key + i] XORed with the low 16 bits of i * xorKey and
            // then with xor, so a given offset, length and xor always produce the same message.
            result[i] = (char) (charTable[key + i] ^ (i * xorKey) ^ xor);
        }
        return new String(result);
    }

    /**
     * One array of accepted blob lengths per version; both versions accept only 24.
     */
    private static final int[] keySizeA = {24};
    private static final int[] keySizeB = {24};
    // Accepted blob lengths, indexed by version - 1.
    private static final int[][] keySizes = {keySizeA, keySizeB};

    static {
        // Requires one keySizes entry for each version that isValidVersion accepts (1 and 2),
        // because hasKeySize indexes keySizes by version - 1.
        if (keySizes.length != 2) {
            final String detail = decodeString(4, '\u8dc0', 256).intern()
                    + keySizes.length
                    + decodeString(1, '\0', 260).intern();
            throw new RuntimeException(decodeString(49, '\0', 70).intern() + detail);
        }
    }

    public static Envelope unwrapKey(final int version, final byte[] idData, final byte[] iv, final byte[] par1,
                                     final SecureTokenSource rnd, final ByteBlock block)
            throws Failure, CodedException2 {
        // Both null checks run before rnd is asked for any bytes.
        if (rnd == null) {
            throw new IllegalArgumentException(decodeString(23, '\0', 0).intern());
        }
        if (block == null) {
            throw new IllegalArgumentException(decodeString(23, '\0', 0).intern());
        }

        byte[] intArray = null;
        Envelope result;

        try {
            intArray = rnd.generateBytes(20);
            final byte[] wrapKey = deriveWrapKey(idData, iv, par1, block, intArray, rnd);

            result = new Envelope(
                    version,
                    block,
                    wrapKey
            );
        } finally {
            // Runs even if deriveWrapKey throws; intArray is still null here if generateBytes
            // itself failed.
            ByteCipher.decryptBytes(intArray);
        }
        return result;
    }

    public static WrappedKey unwrapKeyBlob(final int version, final byte[] keyBlob, final byte[] sk)
            throws Failure {
        if (SdkManager.getLock().isLocked()) {
            throw new AccessException(decodeString(17, '\uae84', 23).intern());
        }
        if (!isValidVersion(version)) {
            throw new IllegalArgumentException(decodeString(30, '\0', 40).intern() + version);
        }
        if (keyBlob == null || sk == null) {
            throw new IllegalArgumentException(decodeString(23, '\0', 0).intern());
        }
        if (!hasKeySize(keyBlob.length, version)) {
            throw new IllegalArgumentException(decodeString(49, '\0', 70).intern() + keyBlob.length);
        }
        // The unwrap key must be exactly 24 bytes, the same length as the blob.
        if (sk.length != 24) {
            throw new IllegalArgumentException(decodeString(26, '\u75e1', 119).intern());
        }

        byte[] intArray = null;
        WrappedKey result;

        try {
            intArray = AesUtil.decryptBlock(sk, keyBlob);
            // Version 1 stores the version byte at index 16 in BCD, so 0x12 becomes 12 before
            // falling through to the shared version 2 parsing; default is reachable only if this
            // switch and isValidVersion disagree.
            switch (version) {
                case 1:
                    intArray[16] = fromBcd(intArray[16]);
                    // fall-through
                case 2:
                    result = parseKeyBlob(intArray);
                    break;
                default:
                    throw new RuntimeException(decodeString(41, '\0', 145).intern());
            }
        } finally {
            ByteCipher.decryptBytes(intArray);
        }
        return result;
    }

    private static boolean hasKeySize(final int keySize, final int version) {
        // Precondition: version is 1 or 2, which unwrapKeyBlob checks first; any other value
        // indexes outside keySizes.
        final int[] accVers = keySizes[version - 1];
        for (int i = 0; i < accVers.length; i++) {
            if (keySize == accVers[i]) {
                return true;
            }
        }
        return false;
    }

    protected static boolean isValidVersion(final int version) {
        final boolean bits = version >= 1 && version <= 2;
        return bits;
    }

    private static WrappedKey parseKeyBlob(final byte[] keyBlob)
            throws Failure {
        // Expected decrypted layout: 16 key bytes, a version byte at index 16, then 7 padding
        // bytes.
        if (24 != keyBlob.length) {
            throw new IllegalArgumentException(decodeString(49, '\0', 70).intern());
        }

        // Every byte after the version byte must be padding (0xFF).
        for (int i = 17; i < keyBlob.length; i++) {
            // A signed byte of -1 is 0xFF, so any other padding value rejects the blob.
            if (-1 != keyBlob[i]) {
                throw new IllegalArgumentException(decodeString(38, '\uc751', 186).intern());
            }
        }
        WrappedKey result = new WrappedKey();
        result.key = new byte[16];
        // The byte is sign-extended, so 0xFF, or -1 from fromBcd, becomes version -1.
        result.version = keyBlob[16];
        ByteCipher.copyRangeInto(keyBlob, 0, result.key, 0, result.key.length);
        return result;
    }

    private static byte[] deriveWrapKey(final byte[] idData, final byte[] iv, final byte[] par1,
                                        final ByteBlock tag, final byte[] saltData,
                                        final SecureTokenSource rnd)
            throws Failure, CodedException2 {
        if (SdkManager.getLock().isLocked()) {
            throw new AccessException(decodeString(17, '\uae84', 23).intern());
        }
        if (idData == null || iv == null || par1 == null) {
            throw new IllegalArgumentException(decodeString(23, '\0', 0).intern());
        }
        // These bounds match the minimum 2 and maximum 14 passed to PayloadCodec.pack.
        if (idData.length < 2 || idData.length > 14) {
            throw new IllegalArgumentException(decodeString(32, '\0', 224).intern());
        }

        byte[] iData = null;
        byte[] intArray = null;
        byte[] rawData = null;

        try {
            iData = PayloadCodec.pack(idData, 2, 14, 8, false, rnd);
            intArray = tag.copyBytes();
            rawData = new byte[intArray.length + iData.length];
            // Order matters to the encrypted result: the tag bytes come first, then the packed
            // identity data.
            rawData = ByteCipher.concatBytes(intArray, iData);
            return AesUtil.encrypt(iv, par1, rawData);
        } finally {
            // All three buffers pass through decryptBytes after a normal return as well as after
            // an exception.
            ByteCipher.decryptBytes(iData);
            ByteCipher.decryptBytes(intArray);
            ByteCipher.decryptBytes(rawData);
        }
    }

    public static byte fromBcd(final byte bcdByte) {
        // Example 0x25: high nibble 2, low nibble 5, so the result is 5 + 2 * 10 = 25. If only one
        // nibble exceeds 9, the other nibble alone is kept, so 0xA3 gives 3 and 0x3B gives 3.
        final int hbcd = bcdByte >> 4 & 0xf;
        byte hnum = bcdByte;
        if (hbcd > 9) {
            hnum = (byte) (bcdByte & 0xf);
        }
        if ((bcdByte & 0xf) > 9) {
            hnum = (byte) hbcd;
        }
        byte num = -1;
        final int lnum = hnum & 0xf;
        // For 0xAB, the high nibble 10 first makes hnum 0x0B, then the low nibble 11 makes it 10,
        // so lnum 10 fails this test and -1 is returned.
        if (lnum <= 9) {
            num = (byte) (lnum + (hnum >> 4 & 0xf) * 10);
        }
        return num;
    }
}
