package util.cache;

import util.crypto6.Counter;
import util.crypto6.NativeReader;

/**
 * An opened entry whose flags mark it as a session entry.
 */
public class CipherSession extends CipherBase {

    public CipherSession(String key, NativeReader reader, Counter handle) {
        super(key, reader, handle);
    }
}
