package util.cache;

import util.crypto6.Counter;
import util.crypto6.NativeReader;
import util.entry.Entry;

/**
 * An opened storage entry: its key with the reader and handle the native store gave for it.
 */
public class CipherBase implements Entry {

    protected final String key;
    protected final NativeReader reader;
    protected final Counter handle;

    public CipherBase(String key, NativeReader reader, Counter handle) {
        this.key = key;
        this.reader = reader;
        this.handle = handle;
    }
}
