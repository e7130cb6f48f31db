package util.crypto;

/**
 * Stand-in for the crypto library's decryption status.
 */
public enum DecryptStatus {
    OK,
    AUTHENTICATION_FAILED
}
