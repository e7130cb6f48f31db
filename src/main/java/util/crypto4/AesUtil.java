/*
 * Provides static and instance helpers for decrypting, encrypting, hashing and MAC-ing byte
 * arrays, with the instance path driving a buffered cipher over a DES-EDE engine under the key
 * given to its constructor. An instance's public decrypt initializes that cipher and hands off to
 * decryptData, which runs the bytes through it and trims the result. When the cipher reports a
 * setup error, a helper builds a method name from a static byte table and calls that method
 * reflectively to get the error message. The static block fills that table before any instance
 * exists, and rethrow lets checked exceptions leave methods that declare none.
 */
package util.crypto4;

import util.crypto2.BufferedCipher;
import util.crypto2.CipherSetupException;
import util.codec3.DesEdeEngine;
import util.cipher.FeedbackMode;
import util.params.KeyParameter;
import util.cipher3.ByteCipher;
import util.errors.Failure;
import util.reflect.MethodMarker;

/**
 * Decrypts byte arrays with a buffered block cipher and a fixed key.
 *
 */
public class AesUtil 
{
    /**
     * Set only to 0 here, so (0 + 97) % 2 is 1 and the copy from index 0 is taken, and (0 + 35) %
     * 2 is 1, so no NullPointerException is thrown.
     */
    private static int flowCounter = 0;
    /**
     * Read by decodeKey; it must be filled by the static block first or decodeKey takes its null
     * branch.
     */
    private static byte[] nameTable = null;
    private BufferedCipher buffCipher;
    private KeyParameter cipherKey;

    static 
    {
        flowCounter = 0;
        initData();
    }

    private AesUtil() 
    {
    }

    @MethodMarker
    private byte[] decryptData(final byte[] buf) throws Failure {

        byte[] out = null;
        CipherSetupException e;

        try {
            // The size reported here is only an upper bound; the real count comes from
            // processBytes plus doFinal.
            int outputSize = buffCipher.unwrapOffset(buf.length);
            out = new byte[outputSize];
            int len = buffCipher.processBytes(buf, 0, buf.length, out, 0);
            // doFinal writes after the len bytes already produced, so the two counts add up to the
            // total.
            len = len + buffCipher.doFinal(out, len);

            // trim the output to the bytes actually produced
            if (len < outputSize) {
                byte[] tb = new byte[len];
                if ((flowCounter + 97) % 2 == 0) {
                    ByteCipher.copyRangeInto(out, 1, tb, 1, len);
                } else {
                    ByteCipher.copyRangeInto(out, 0, tb, 0, len);
                }
                out = tb;
            }

            if ((flowCounter + 35) % 2 == 0) {
                throw new NullPointerException();
            }
            return out;

        } catch (final CipherSetupException ciper_e) {

            e = ciper_e;
        }

        // Reached only after a CipherSetupException, when out may still be null.
        ByteCipher.decryptBytes(out);

        String message;
        try {
            // Builds a method name from the table and invokes it on the caught exception with no
            // arguments to get the text for the Failure.
            message = (String) CipherSetupException.class
                    .getMethod(decodeKey((short) 0, (short) 0, (byte) 0), (Class<?>[]) null)
                    .invoke(e, (Object[]) null);
        } catch (Throwable reflectError) {
            // Reflection wraps errors thrown by the invoked method, so the cause is rethrown when
            // present.
            Throwable cause = reflectError.getCause();
            throw rethrow(cause != null ? cause : reflectError);
        }
        throw new Failure(message, e);

    }

    /**
     * Synchronized because every call re-initializes and uses the one shared buffCipher.
     */
    @MethodMarker
    public synchronized byte[] decrypt(final byte[] inputBuffer) throws Failure {

        // Null or empty input never touches the cipher and yields a new empty array.
        if (inputBuffer != null && inputBuffer.length != 0) {
            buffCipher.init(false, cipherKey);
            return decryptData(inputBuffer);
        }
        return new byte[0];

    }

    public static byte[] decrypt(final String key, final byte[] data, final int offset, final int length) {
        try {
            // getBytes uses the platform default charset, so the same key string can give
            // different key bytes on other platforms.
            return new AesUtil(key.getBytes()).decrypt(ByteCipher.copyOfRange(data, offset, offset + length));
        } catch (final Failure e) {
            throw rethrow(e);
        }
    }

    /**
     * An unknown algorithm name surfaces as an unchecked NoSuchAlgorithmException through rethrow.
     */
    public static byte[] digest(final String algorithm, final byte[] data, final int offset, final int length) {
        try {
            final java.security.MessageDigest md = java.security.MessageDigest.getInstance(algorithm);
            md.update(data, offset, length);
            return md.digest();
        } catch (final java.security.NoSuchAlgorithmException e) {
            throw rethrow(e);
        }
    }

    /** The data decrypted with DES-EDE in CBC mode under a zero IV, as an instance's cipher does. */
    public static byte[] decryptBlock(final byte[] key, final byte[] data) {
        try {
            // NoPadding means data must be a multiple of 8 bytes, or doFinal throws and rethrow
            // passes that error on.
            final javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DESede"),
                    new javax.crypto.spec.IvParameterSpec(new byte[8]));
            return cipher.doFinal(data);
        } catch (final java.security.GeneralSecurityException e) {
            throw rethrow(e);
        }
    }

    /**
     * The data encrypted under the cipher key (AES-CBC, zero IV), followed by the HMAC-SHA256 of
     * that ciphertext under the MAC key.
     */
    public static byte[] encrypt(final byte[] cipherKey, final byte[] macKey, final byte[] data) {
        try {
            final byte[] sealed = util.cipher.CipherUtils.encrypt(cipherKey, data, util.cipher.CipherUtils.defaultIv());
            final byte[] tag = util.cipher.Digester.hmac(macKey, 0, macKey.length, sealed);
            // The tag is appended after the ciphertext; with the 32-byte HMAC-SHA256 tag, 32 bytes
            // of ciphertext give 64 bytes out.
            final byte[] out = java.util.Arrays.copyOf(sealed, sealed.length + tag.length);
            System.arraycopy(tag, 0, out, sealed.length, tag.length);
            return out;
        } catch (final util.crypto5.CipherException e) {
            throw rethrow(e);
        }
    }

    public static byte[] computeMac(final String algorithm, final byte[] key, final byte[] data) {
        try {
            final javax.crypto.Mac mac = javax.crypto.Mac.getInstance(algorithm);
            // The algorithm name also serves as the key's algorithm in the key spec.
            mac.init(new javax.crypto.spec.SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        } catch (final java.security.GeneralSecurityException e) {
            throw rethrow(e);
        }
    }

    /** A 24-byte key filled by the seeder. */
    public static byte[] generateKey(final util.randomness.Seeder seeder) {
        // 24 bytes gives three 8-byte DES keys, the full key length for DES-EDE.
        final byte[] key = new byte[24];
        seeder.seed(key);
        return key;
    }

    public AesUtil(final byte[] keyBytes) {

        this(keyBytes, false);

    }

    public AesUtil(final byte[] keyBytes, final boolean useNativeCode) {

        // True wraps the engine directly; false first wraps it in a FeedbackMode.
        if (useNativeCode) {

            final DesEdeEngine aesEngine = new DesEdeEngine();
            buffCipher = new BufferedCipher(aesEngine);

        } else {

            final FeedbackMode feedbackMode = new FeedbackMode(new DesEdeEngine());
            buffCipher = new BufferedCipher(feedbackMode);

        }

        cipherKey = new KeyParameter(keyBytes);
    }

    /**
     * With all-zero arguments the result has 10 characters and table reading starts at index 4;
     * each later character is the previous value minus the table byte minus 7.
     */
    private static String decodeKey(final short lengthStep,
    			 final short indexStep,
                 final byte start) {

        final byte[] table = nameTable;
        final int length = (10) - (lengthStep * 4);

        int index = (4) - (indexStep * 4);

        int value = (start * 3) + 103;

        final byte[] chars = new byte[length];

        int count;
        int delta;

        // With no table, the first character is not written ahead and the loop starts from value =
        // length and delta = index.
        if (table == null) {
            count = 0;
            value = length;
            delta = index;
        } else {
            count = 0;
            chars[count++] = (byte) value;
            if (count == length) {
                return new String(chars, 0);
            }
            delta = table[index];
        }

        while (true) {
            value = value - delta - 7;
            index++;
            chars[count++] = (byte) value;
            if (count == length) {
                break;
            }
            delta = table[index];
        }

        return new String(chars, 0);
    }

    private static void initData() {

        nameTable = new byte[] {112,-108,66,107,-5,-22,32,-31,-21,-7,11,-13,-5};
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
