package util.serial;

import util.crypto5.CipherException;

public interface ByteSink {
    void write(byte[] v) throws CipherException;
}
