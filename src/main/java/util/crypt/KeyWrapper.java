package util.crypt;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import util.asn1.Asn1Object;
import util.asn1.Asn1Sequence;
import util.asn1.Asn1Writable;
import util.asn1.ObjectId;
import util.asn1.OctetString;
import util.asn1.Asn1TaggedObject;
import util.asn1.TextString;
import util.cipher.AgreementEngine;
import util.cipher3.ByteCipher;
import util.cipher.Hashes;
import util.cipher.PaddingException;
import util.cipher.SymmetricEngine;
import util.defaults.Defaults;
import util.envelope.EnvelopeInfo;
import util.legacy.OctetBlob;
import util.legacy.OptionalPair;
import util.legacy.Pair;
import util.keys.KeyWrapException;
import util.oids.Oids;

class KeyWrapper {
    // The decoding tables must be filled before the identifiers below are decoded.
    static {
        initBytes();
        initConstants();
        // Read only for the side effect of loading Defaults.
        ObjectId defaultId = Defaults.defaultValue;
    }

    private AgreementEngine keyAgreement = AgreementEngine.create();
    private SymmetricEngine symmetricCipher = SymmetricEngine.create();
    private static final ObjectId digestAlgId = Oids.oaep;
    private static final ObjectId keyEncAlgId = new ObjectId(decodeText(99, '\u4D49', 17).intern());
    private static final ObjectId contentAlgId = keyEncAlgId.branch(decodeText(116, '\uA385', 7).intern());
    private static final ObjectId macAlgId = keyEncAlgId.branch(decodeText(123, '\u4D55', 7).intern());
    private static final OptionalPair hashProvider = new OptionalPair(new ObjectId(decodeText(130, '\u0000', 20).intern()));
    private static final byte[] zeroIv = new byte[16];

    Asn1Sequence wrapKey(PublicKey key, byte[] salt, byte[] wrapKey) throws KeyWrapException {
        byte[] byteArray = Hashes.hash(new Pair(Asn1Sequence.getInstance((Object) key.getEncoded())).getSecond().getBytes());
        OctetBlob kh = new OctetBlob(byteArray);
        Asn1Writable[] arrayWb = {new OctetString(salt), new OctetString(wrapKey)};
        Asn1Object ecc;
        try {
            ecc = new Asn1TaggedObject(true, 2, buildEnvelope(arrayWb));
        } catch (RuntimeException e) {
            throw new KeyWrapException(decodeText(0, '\uAA57', 16).intern(), e);
        }

        byte[] ecb;
        try {
            ecb = keyAgreement.agree(key, ecc.encode());
        } catch (Exception e) {
            throw new KeyWrapException(decodeText(16, '\u172E', 31).intern());
        }
        OctetString eod = new OctetString(ecb);
        return buildEnvelope(kh, new EnvelopeInfo(contentAlgId, hashProvider, eod));
    }

    /**
     * Appends random bytes to {@code data} so that its length becomes a multiple of
     * {@code blockSize}; returns a copy of {@code data} when no padding is needed.
     */
    byte[] padWithRandom(SecureRandom securityProvider, byte[] data, int blockSize) {
        try {
            int counterLength = paddedLength(data.length, blockSize, false);
            if (counterLength == 0) {
                return data.clone();
            }
            byte[] padded = new byte[data.length + counterLength];
            byte[] random = new byte[counterLength];
            try {
                byte classSeed = (byte) -table[11];
                Class<?> randomClass = Class.forName(
                        decodeBytesText(classSeed, (byte) (classSeed | 8), (byte) -table[42]));
                byte methodSeed = table[20];
                randomClass.getMethod(
                        decodeBytesText(methodSeed, (byte) (methodSeed | 0x21), table[20]),
                        byte[].class).invoke(securityProvider, (Object) random);
            } catch (Throwable e) {
                Throwable t = e.getCause();
                if (t != null) {
                    throw t;
                }
                throw e;
            }
            System.arraycopy(data, 0, padded, 0, data.length);
            System.arraycopy(random, 0, padded, data.length, random.length);
            return padded;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Number of bytes needed to round {@code length} up to a multiple of {@code blockSize};
     * {@code blockSize} for an empty length, or for an aligned length when {@code iteration} is set.
     */
    int paddedLength(int length, int blockSize, boolean iteration) {
        if (length == 0) {
            return blockSize;
        }
        int mathLength = (int) Math.ceil((double)length / (double)blockSize) * blockSize - length;
        if (iteration && mathLength == 0) {
            return blockSize;
        }
        return mathLength;
    }

    byte[] buildBlock(byte[] salt, byte[] wrapped, byte mechanism, byte[] macKey) throws KeyWrapException, InvalidKeyException, NoSuchAlgorithmException {
        byte[] buffer = new byte[3 + salt.length + wrapped.length];
        buffer[0] = 1;
        buffer[1] = mechanism;
        buffer[2] = 0;
        System.arraycopy(wrapped, 0, buffer, 3, wrapped.length);
        System.arraycopy(salt, 0, buffer, 3 + wrapped.length, salt.length);
        byte[] digestBytes = Hashes.keyedHash(macKey, buffer);
        byte[] cd = new byte[16];
        System.arraycopy(digestBytes, 0, cd, 0, 16);
        ByteCipher.zeroFill(digestBytes);
        return cd;
    }

    Asn1Sequence encryptContent(byte[] text, byte[] localKeyId, byte[] encrypted, byte[] wrapped, byte[] salt, String algorithm) throws PaddingException, InvalidKeyException, NoSuchAlgorithmException, KeyWrapException {
        try {
            TextString ds = new TextString(algorithm);
            byte[] envelopeKey = buildBlock(localKeyId, text, (byte)1, encrypted);
            Asn1Object octet = new OctetString(salt);
            byte[] plainBytes;
            try {
                plainBytes = octet.encodeAs(decodeText(47, '\uB4A0', 3).intern());
            } catch (IOException e) {
                throw new KeyWrapException(decodeText(50, '\u0000', 24).intern());
            }
            SecureRandom secureRandom;
            try {
                String randomAlgorithm = decodeText(74, '\u0000', 8).intern();
                try {
                    byte classSeed = (byte) -table[11];
                    secureRandom = (SecureRandom) Class.forName(
                                    decodeBytesText(classSeed, (byte) (classSeed | 8), (byte) -table[42]))
                            .getMethod(decodeBytesText(table[9], table[20], table[34]), String.class)
                            .invoke(null, (Object) randomAlgorithm);
                } catch (Throwable e) {
                    Throwable t = e.getCause();
                    if (t != null) {
                        throw t;
                    }
                    throw e;
                }
            } catch (NoSuchAlgorithmException e) {
                throw new KeyWrapException(decodeText(82, '\u2B25', 17).intern());
            }
            plainBytes = padWithRandom(secureRandom, plainBytes, symmetricCipher.blockSize());
            byte[] ed = symmetricCipher.encrypt(envelopeKey, plainBytes, zeroIv);
            OptionalPair algorithmIdentifier = new OptionalPair(digestAlgId);
            return buildEnvelope(ds, new EnvelopeInfo(macAlgId, algorithmIdentifier, new OctetString(ed)));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private Asn1Sequence buildEnvelope(Asn1Writable... entities) {
        return new Asn1Sequence(entities);
    }

    // =========================================================================================
    // Decoding of the obfuscated string constants
    // =========================================================================================

    private static long seedKey;

    static void initConstants() {
        seedKey = 7977231481884361758L;
        chars = new char[]{};
    }

    private static char[] chars;

    private static String decodeText(int start, char xor, int len) {
        char[] clear = new char[len];
        for (int n = 0; n < len; n++) {
                clear[n] = (char)(chars[start + n]
                          ^ (n * seedKey)
                              ^ xor);
        }
        return new String(clear);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    // =========================================================================================
    // Decoding of the obfuscated class and method names
    // =========================================================================================

    private static String decodeBytesText(byte rowSeed, int start, int len) {
        int size = rowSeed + 9;
        int col = 36 - start;
        int al = 110 - len;
        byte[] codes = table;
        byte[] strBytes = new byte[size];
        int sl = size - 1;
        int si = 0;
        if (codes == null) {
            al = al + -col - 3;
        }
        while (true) {
            strBytes[si] = (byte)al; col += 1; int si1 = si + 1;
            if (si == sl)
                return new String(strBytes, 0);
            else {
                al = al + -codes[col] - 3;
                si = si1;
            }
        }
    }
    private static byte[] table;

    private static void initBytes() {
        table = new byte[]{};
    }
}
