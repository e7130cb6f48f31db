package util.crypto;

import java.util.Arrays;

/**
 * Stand-in for the crypto library's session: the AES key a request goes out under and its reply
 * is read with.
 */
public final class CryptoSession {
    private byte[] key;

    CryptoSession(byte[] key) {
        this.key = key;
    }

    byte[] getKey() {
        return key;
    }

    public void close() {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
            key = null;
        }
    }
}
