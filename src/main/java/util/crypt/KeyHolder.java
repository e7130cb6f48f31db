/*
 * Keeps a key and byte array given at construction and returns both through the KeySource getters.
 */
package util.crypt;

import util.keys.KeyMaterial;
import util.keys.KeySource;

class KeyHolder implements KeySource {
    private final KeyMaterial key;
    private final byte[] data;

    KeyHolder(KeyMaterial key, String alg, byte[] data) {
        this.key = key;
        this.data = data;
    }

    @Override
    public KeyMaterial getKey() {
        return key;
    }

    @Override
    public byte[] getData() {
        // Returns the stored array, not a copy.
        return data;
    }
}
