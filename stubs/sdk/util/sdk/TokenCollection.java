package util.sdk;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the SDK's collection of the device's tokens, by name.
 */
public class TokenCollection {
    private final Set<String> names = new LinkedHashSet<>();

    public Set<String> getNames() {
        return new LinkedHashSet<>(names);
    }

    public void add(String name) {
        names.add(name);
    }

    public void delete(String name) {
        names.remove(name);
    }
}
