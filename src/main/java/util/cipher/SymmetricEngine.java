package util.cipher;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES in CBC mode without padding: callers pad to {@link #blockSize()}. */
public class SymmetricEngine {

    public static SymmetricEngine create() {
        return new SymmetricEngine();
    }

    public int blockSize() {
        return 16;
    }

    public byte[] encrypt(byte[] key, byte[] data, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
