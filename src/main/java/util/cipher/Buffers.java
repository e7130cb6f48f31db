package util.cipher;

import java.util.Arrays;

public final class Buffers {

    private Buffers() {
    }

    public static void wipe(byte[] buffer) {
        Arrays.fill(buffer, (byte) 0);
    }
}
