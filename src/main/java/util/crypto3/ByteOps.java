package util.crypto3;

import java.util.Arrays;

/**
 * Fits payloads to a cipher's block size and back.
 */
public final class ByteOps {

    public enum ModeKind {
        BLOCK
    }

    private ByteOps() {
    }

    /**
     * Copies the data into a zero-padded array of whole blocks, one block at least.
     */
    public static byte[] encodeBlock(ModeKind kind, byte[] data, int blockSize) {
        int blocks = Math.max(1, (data.length + blockSize - 1) / blockSize);
        return Arrays.copyOf(data, blocks * blockSize);
    }

    /**
     * The length a payload of the given length takes: as it is, or in whole blocks when padded.
     */
    public static int lengthFor(boolean padded, int length, int blockSize) {
        return padded ? Math.max(1, (length + blockSize - 1) / blockSize) * blockSize : length;
    }

    /**
     * The first length bytes of the decoded blocks.
     */
    public static byte[] decodeBytes(ModeKind kind, byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }
}
