package util.codec;

import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the SDK's decoder of type-3 key strings: hex over BouncyCastle.
 */
public final class KeyDecoder {

    private KeyDecoder() {
    }

    public static byte[] decode(byte[] data) {
        return Hex.decode(data);
    }
}
