package util.securestore;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the capabilities of the SDK's secure token store, by name.
 */
public class TokenCapabilities {
    private final Map<String, String> values;

    public TokenCapabilities(Map<String, String> values) {
        this.values = values;
    }

    public Set<String> getNames() {
        return values.keySet();
    }

    public String getValue(String name) {
        return values.get(name);
    }
}
