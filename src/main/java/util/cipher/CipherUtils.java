package util.cipher;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.crypto5.CipherException;

/** AES-CBC with PKCS#5 padding over the JDK, and the random bytes its keys and IVs take. */
public final class CipherUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherUtils() {
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static byte[] defaultIv() {
        return new byte[16];
    }

    public static byte[] randomIv() {
        return randomBytes(16);
    }

    public static byte[] encrypt(byte[] key, byte[] data, byte[] iv) throws CipherException {
        return encrypt(key, 0, key.length, data, iv);
    }

    public static byte[] encrypt(byte[] key, int offset, int length, byte[] data, byte[] iv) throws CipherException {
        return run(Cipher.ENCRYPT_MODE, key, offset, length, data, iv);
    }

    public static byte[] decrypt(byte[] key, byte[] data, byte[] iv) throws CipherException {
        return decrypt(key, 0, key.length, data, iv);
    }

    public static byte[] decrypt(byte[] key, int offset, int length, byte[] data, byte[] iv) throws CipherException {
        return run(Cipher.DECRYPT_MODE, key, offset, length, data, iv);
    }

    private static byte[] run(int mode, byte[] key, int offset, int length, byte[] data, byte[] iv)
            throws CipherException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, offset, length, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CipherException(e.toString(), 10501);
        }
    }
}
