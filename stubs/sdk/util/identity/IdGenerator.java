package util.identity;

import java.util.UUID;

import util.securestore.SecureTokenStore;

/**
 * Stand-in for the SDK's generator of device names for new tokens.
 */
public class IdGenerator {

    public static String generate(SecureTokenStore store) {
        return UUID.randomUUID().toString();
    }
}
