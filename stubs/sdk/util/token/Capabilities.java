package util.token;

import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SDK's list of what its tokens can do, by name.
 */
public class Capabilities {
    private final Map<String, String> values;

    public Capabilities(Map<String, String> values) {
        this.values = values;
    }

    public Set<String> names() {
        return values.keySet();
    }

    public String get(String name) {
        return values.get(name);
    }
}
