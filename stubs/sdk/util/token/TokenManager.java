package util.token;

import java.util.HashMap;

import util.cipher.CipherProvider;
import util.runtime.TokenRuntime;
import util.sdk.IdpSdk;
import util.sdk.TokenCollection;

/**
 * Stand-in for the SDK's token manager, whose library can't be had: it hands out the SDK's token
 * collection, its capabilities, its cipher provider and its key store.
 */
public class TokenManager {
    private static TokenManager instance;

    private final IdpSdk sdk;
    private final CipherProvider cipherProvider = new CipherProvider();
    private final KeyStore store = new KeyStore();

    private TokenManager(IdpSdk sdk) {
        this.sdk = sdk;
    }

    public static synchronized TokenManager create(IdpSdk sdk) {
        if (instance == null || instance.sdk != sdk) {
            instance = new TokenManager(sdk);
        }
        return instance;
    }

    public static TokenManager getInstance(TokenRuntime runtime) {
        return create(runtime.getSdk());
    }

    public TokenCollection getTokenCollection() {
        return sdk.getTokens();
    }

    public Capabilities getCapabilities() {
        return new Capabilities(new HashMap<>());
    }

    public CipherProvider getCipherProvider() {
        return cipherProvider;
    }

    public KeyStore getStore() {
        return store;
    }
}
