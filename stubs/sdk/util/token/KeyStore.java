package util.token;

import java.util.HashMap;
import java.util.Map;

import util.config.ConfigValue;

/**
 * Stand-in for the SDK's store of token keys, by registration code.
 */
public class KeyStore {
    private final Map<String, ConfigValue> keys = new HashMap<>();

    public ConfigValue find(String regCode) {
        return keys.get(regCode);
    }

    public void save(String regCode, ConfigValue key) {
        keys.put(regCode, key);
    }
}
