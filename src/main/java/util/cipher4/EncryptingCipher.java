package util.cipher4;

import javax.crypto.Cipher;

import util.cipher.CipherUtils;
import util.packet.CipherPacket;

public class EncryptingCipher extends AesCipher {

    public EncryptingCipher(byte[] input, byte[] key, boolean padding) {
        super(Cipher.ENCRYPT_MODE, input, key, padding, null);
    }

    /**
     * Encrypts the packet's data under its key in CBC mode with a fresh random IV.
     */
    public EncryptingCipher(CipherPacket packet) {
        super(Cipher.ENCRYPT_MODE, packet.getData(), packet.getKey(), true, CipherUtils.randomIv());
    }

    public byte[] getEncoded() {
        return process();
    }
}
