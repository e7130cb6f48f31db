package util.crypto;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the crypto library that util.env.SecureSession wraps, over the JDK. A session holds
 * a random AES key; a request is that key wrapped for the host's public key with the given
 * transform, then the AES-GCM nonce and the data sealed under the key. The host's reply is a nonce
 * and data sealed under the same key.
 */
public final class CryptoEngine {
    private static final int NONCE_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoEngine() {
    }

    public static CryptoSession createSession() throws CryptoException {
        byte[] key = new byte[32];
        RANDOM.nextBytes(key);
        return new CryptoSession(key);
    }

    public static Encrypted encrypt(CryptoSession session, PublicKey hostKey, String transform, byte[] data)
            throws CryptoException {
        try {
            Cipher wrap = Cipher.getInstance(transform);
            wrap.init(Cipher.ENCRYPT_MODE, hostKey);
            byte[] wrappedKey = wrap.doFinal(session.getKey());
            byte[] nonce = new byte[NONCE_LENGTH];
            RANDOM.nextBytes(nonce);
            byte[] sealed = aes(Cipher.ENCRYPT_MODE, session, nonce).doFinal(data);
            byte[] message = new byte[wrappedKey.length + nonce.length + sealed.length];
            System.arraycopy(wrappedKey, 0, message, 0, wrappedKey.length);
            System.arraycopy(nonce, 0, message, wrappedKey.length, nonce.length);
            System.arraycopy(sealed, 0, message, wrappedKey.length + nonce.length, sealed.length);
            return new Encrypted(message);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public static DecryptResult decrypt(byte[] data, CryptoSession session) throws CryptoException {
        try {
            byte[] nonce = Arrays.copyOf(data, NONCE_LENGTH);
            Cipher cipher = aes(Cipher.DECRYPT_MODE, session, nonce);
            return new DecryptResult(DecryptStatus.OK, cipher.doFinal(data, NONCE_LENGTH, data.length - NONCE_LENGTH));
        } catch (AEADBadTagException e) {
            return new DecryptResult(DecryptStatus.AUTHENTICATION_FAILED, null);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    private static Cipher aes(int mode, CryptoSession session, byte[] nonce) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(session.getKey(), "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }

    /**
     * An encrypted request.
     */
    public static final class Encrypted {
        private final byte[] bytes;

        Encrypted(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] toBytes() {
            return bytes;
        }
    }
}
