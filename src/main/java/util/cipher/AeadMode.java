package util.cipher;

import org.bouncycastle.crypto.modes.GCMBlockCipher;

import util.codec3.BlockCipherEngine;

/** GCM over the given block cipher. */
public class AeadMode extends GCMBlockCipher {

    public AeadMode(BlockCipherEngine cipher) {
        super(cipher);
    }
}
