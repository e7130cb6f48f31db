package util.env;

import java.security.SecureRandom;
import java.util.Arrays;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * The SDK's source of secure random blocks.
 */
public class SecureChannel {
    public static final SecureChannel INSTANCE = new SecureChannel();
    public static SecureChannel instance = INSTANCE;

    private final SecureRandom random = new SecureRandom();

    /**
     * The idp-shared exports behind the native members, bound through JNA on first use.
     */
    interface Exports extends Library {
        Exports INSTANCE = Native.load("idp-shared", Exports.class);

        void flushAll();

        int readInts(int[] values);

        int readInto(int[] values);

        void reset();

        int transformBlock(byte[] block, String name, boolean flag, byte[] indices);
    }

    public void flushAll() {
        Exports.INSTANCE.flushAll();
    }

    /**
     * Reads values into the array; answers the SDK's status code.
     */
    public int readInts(int[] values) {
        return Exports.INSTANCE.readInts(values);
    }

    /**
     * Reads values into the array; answers the SDK's status code.
     */
    public int readInto(int[] values) {
        return Exports.INSTANCE.readInto(values);
    }

    public void reset() {
        Exports.INSTANCE.reset();
    }

    /**
     * Runs the named native check over the block; answers the indices into the block that it
     * reports, or null when it reports none.
     */
    public byte[] transformBlock(byte[] block, String name, boolean flag) {
        byte[] indices = new byte[5];
        int count = Exports.INSTANCE.transformBlock(block, name, flag, indices);
        return count < 0 ? null : Arrays.copyOf(indices, count);
    }

    /**
     * Fills the block with random bytes; answers the SDK's status code, 0 for success.
     */
    public int verifyBlock(byte[] block) {
        random.nextBytes(block);
        return 0;
    }

    /**
     * The next random value.
     */
    public int readStatus() {
        return random.nextInt();
    }
}
