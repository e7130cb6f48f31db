package util.params;

import util.crypto2.CipherParameters;

public class KeyParameter extends org.bouncycastle.crypto.params.KeyParameter implements CipherParameters {

    public KeyParameter(byte[] key) {
        super(key);
    }
}
