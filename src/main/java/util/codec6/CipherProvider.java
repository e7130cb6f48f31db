package util.codec6;

import util.d6.StandardCipherEngine;
import util.crypto2.CipherEngine;

public final class CipherProvider {
    public static CipherEngine createEngine() {
        return new StandardCipherEngine();
    }
}
