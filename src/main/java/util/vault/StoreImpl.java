package util.vault;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The store in memory.
 */
class StoreImpl implements Store {

    private final Map<String, Map<String, Object>> entries = new HashMap<>();

    @Override
    public synchronized boolean contains(String alias) {
        return entries.containsKey(alias);
    }

    @Override
    public synchronized Map<String, Object> getAttributes(String alias) {
        Map<String, Object> attributes = entries.get(alias);
        return attributes == null ? null : new HashMap<>(attributes);
    }

    @Override
    public synchronized void delete(String alias) {
        entries.remove(alias);
    }

    @Override
    public synchronized Set<String> getAliases() {
        return new HashSet<>(entries.keySet());
    }
}
