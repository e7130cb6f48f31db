package util.runtime;

import util.sdk.IdpSdk;

/**
 * Stand-in for the SDK's runtime: the SDK instance of this process.
 */
public class TokenRuntime {
    private static final TokenRuntime CURRENT = new TokenRuntime();

    public static TokenRuntime current() {
        return CURRENT;
    }

    public IdpSdk getSdk() {
        return IdpSdk.getInstance();
    }
}
