package util.codec3;

import org.bouncycastle.crypto.engines.AESEngine;

import util.crypto2.CipherEngine;
import util.crypto2.CipherParameters;

/** The AES block cipher, BouncyCastle's engine under the tree's cipher interface. */
public class BlockCipherEngine extends AESEngine implements CipherEngine {

    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        super.init(forEncryption, params);
    }

    @Override
    public void reset2() {
        reset();
    }
}
