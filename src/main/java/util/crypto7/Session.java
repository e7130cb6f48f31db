package util.crypto7;

/**
 * A Result holding a provisioned key with its version and count.
 */
public class Session extends Result {

    public Session(int version, int count, byte[] key) {
        super(version, 0, count, 0, 0, null, key);
    }

    protected Session(int version, int keyLength, int count, int limit, int nameLength,
                      byte[] id, byte[] key) {
        super(version, keyLength, count, limit, nameLength, id, key);
    }
}
