package util.crypto2;

/**
 * Marker interface for cipher parameters.
 */
public interface CipherParameters extends org.bouncycastle.crypto.CipherParameters {}
