package util.source;

import util.sdk.IdpSdk;

/**
 * Stand-in for the SDK's source of tokens of this process.
 */
public class TokenSource {
    private static final TokenSource CURRENT = new TokenSource();

    public static TokenSource current() {
        return CURRENT;
    }

    public IdpSdk getSdk() {
        return IdpSdk.getInstance();
    }
}
