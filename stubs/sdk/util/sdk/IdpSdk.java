package util.sdk;

/**
 * Stand-in for the token SDK's entry point, whose library can't be had: it holds the device's
 * token collection in memory.
 */
public class IdpSdk {
    private static final IdpSdk INSTANCE = new IdpSdk();

    private final TokenCollection tokens = new TokenCollection();

    public static IdpSdk getInstance() {
        return INSTANCE;
    }

    public TokenCollection getTokens() {
        return tokens;
    }
}
