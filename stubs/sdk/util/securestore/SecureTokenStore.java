package util.securestore;

import java.util.HashMap;

import util.config.ConfigValue;
import util.sdk.TokenCollection;
import util.source.TokenSource;

/**
 * Stand-in for the SDK's secure token store: personalizing a token adds it, by its device name,
 * to the SDK's collection.
 */
public class SecureTokenStore {
    private final TokenCollection tokens;

    private SecureTokenStore(TokenCollection tokens) {
        this.tokens = tokens;
    }

    public static SecureTokenStore of(TokenSource source) {
        return new SecureTokenStore(source.getSdk().getTokens());
    }

    public TokenCapabilities getCapabilities() {
        return new TokenCapabilities(new HashMap<>());
    }

    public void personalize(String deviceId, ConfigValue key) {
        tokens.add(deviceId);
    }
}
