package util.cipher4;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.exception.ClientException;

/**
 * AES over the JDK on one input: CBC when an IV is given, ECB otherwise.
 */
public abstract class AesCipher {
    private final int mode;
    private final byte[] input;
    private final byte[] key;
    private final boolean padding;
    private final byte[] iv;

    AesCipher(int mode, byte[] input, byte[] key, boolean padding, byte[] iv) {
        this.mode = mode;
        this.input = input;
        this.key = key;
        this.padding = padding;
        this.iv = iv;
    }

    public byte[] getParameters() {
        return iv;
    }

    public byte[] process() {
        try {
            Cipher cipher = Cipher.getInstance((iv == null ? "AES/ECB/" : "AES/CBC/")
                    + (padding ? "PKCS5Padding" : "NoPadding"));
            if (iv == null) {
                cipher.init(mode, new SecretKeySpec(key, "AES"));
            } else {
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            }
            return cipher.doFinal(input == null ? new byte[0] : input);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ClientException(e.getMessage());
        }
    }
}
