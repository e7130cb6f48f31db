package util.codec;

import org.bouncycastle.util.encoders.Base64;

/**
 * Stand-in for the SDK's text codec: Base64 over BouncyCastle.
 */
public final class Codec {

    private Codec() {
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data);
    }

    public static byte[] decodeKey(byte[] data) {
        return Base64.decode(data);
    }
}
