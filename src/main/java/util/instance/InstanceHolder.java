package util.instance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import util.exception.ClientException;

/**
 * The process-wide blob store, in memory; it keeps and hands out copies, since callers wipe theirs.
 */
public final class InstanceHolder implements BlobStore {

    private static final InstanceHolder INSTANCE = new InstanceHolder();

    private final Map<Long, Map<String, byte[]>> entries = new HashMap<>();

    private InstanceHolder() {
    }

    public static InstanceHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized boolean exists(long id) {
        return entries.containsKey(id);
    }

    @Override
    public synchronized void create(long id, Map<String, byte[]> values) throws ClientException {
        if (entries.containsKey(id)) {
            throw new ClientException("blob " + id + " exists");
        }
        entries.put(id, copy(values));
    }

    @Override
    public synchronized void update(long id, Map<String, byte[]> values) throws ClientException {
        if (!entries.containsKey(id)) {
            throw new ClientException("no blob " + id);
        }
        entries.put(id, copy(values));
    }

    @Override
    public synchronized Map<String, byte[]> read(long id) throws ClientException {
        Map<String, byte[]> values = entries.get(id);
        if (values == null) {
            throw new ClientException("no blob " + id);
        }
        return copy(values);
    }

    @Override
    public synchronized void delete(long id) {
        Map<String, byte[]> values = entries.remove(id);
        if (values != null) {
            for (byte[] value : values.values()) {
                Arrays.fill(value, (byte) 0);
            }
        }
    }

    private static Map<String, byte[]> copy(Map<String, byte[]> values) {
        Map<String, byte[]> copy = new HashMap<>();
        for (Map.Entry<String, byte[]> e : values.entrySet()) {
            copy.put(e.getKey(), e.getValue().clone());
        }
        return copy;
    }
}
