/*
 * Factory that returns a new BlockCipherEngine typed as CipherEngine.
 */
package util.codec6;

import util.codec3.BlockCipherEngine;
import util.crypto2.CipherEngine;

public final class CipherProvider {
    public static CipherEngine createEngine() {
        return new BlockCipherEngine();
    }
}
