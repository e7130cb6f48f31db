package util.crypto7;

/**
 * A Session read from a sealed answer, with the input identifier that came with the key.
 */
public class SessionRecord extends Session {

    public SessionRecord(byte version, byte keyLength, int count, int limit, byte[] inputId, byte[] key) {
        super(version, keyLength, count, limit, 0, inputId, key);
    }
}
