package util.support;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Byte array helpers for key material: wiping, random fill and XOR masking.
 */
public final class ByteUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private ByteUtils() {
    }

    public static void wipe(byte[]... arrays) {
        for (byte[] array : arrays) {
            if (array != null) {
                Arrays.fill(array, (byte) 0);
            }
        }
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static void fillRandom(byte[] data) {
        RANDOM.nextBytes(data);
    }

    /**
     * Replaces zero bytes, which would leave the masked byte in clear.
     */
    public static void adjustMask(byte[] mask) {
        for (int i = 0; i < mask.length; i++) {
            while (mask[i] == 0) {
                mask[i] = (byte) RANDOM.nextInt();
            }
        }
    }

    public static byte[] xor(byte[] data, byte[] pad) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ pad[i % pad.length]);
        }
        return out;
    }

    public static byte[] mask(byte[] data, byte[] mask) {
        return xor(data, mask);
    }

    public static byte[] unmask(byte[] masked, byte[] mask) {
        return xor(masked, mask);
    }
}
