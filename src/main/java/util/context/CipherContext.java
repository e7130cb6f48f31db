package util.context;

import java.util.Arrays;

/** A key and the name of its algorithm, valid until closed. */
public class CipherContext {

    private final byte[] key;
    private final String algorithm;
    private boolean closed;

    public CipherContext(byte[] key, String algorithm) {
        this.key = key;
        this.algorithm = algorithm;
    }

    public byte[] getKey() {
        return key;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isValid() {
        return !closed;
    }

    public void close() {
        Arrays.fill(key, (byte) 0);
        closed = true;
    }
}
