package util.env;

import java.security.SecureRandom;

/**
 * The SDK's source of secure random blocks.
 */
public class SecureChannel {
    public static final SecureChannel INSTANCE = new SecureChannel();
    public static SecureChannel instance = INSTANCE;

    private final SecureRandom random = new SecureRandom();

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
