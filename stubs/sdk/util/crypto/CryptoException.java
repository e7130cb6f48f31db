package util.crypto;

/**
 * Stand-in for the failure of the crypto library that util.env.SecureSession wraps.
 */
public class CryptoException extends Exception {

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
