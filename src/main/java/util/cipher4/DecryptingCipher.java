package util.cipher4;

import javax.crypto.Cipher;

public class DecryptingCipher extends AesCipher {

    public DecryptingCipher(byte[] input, byte[] key, boolean padding) {
        super(Cipher.DECRYPT_MODE, input, key, padding, null);
    }
}
