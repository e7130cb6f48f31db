package util.crypto;

import util.crypto5.CipherException;

/** A keyed cipher session: ready once keyed, processes data until released. */
public interface Session {

    boolean isReady();

    void init();

    void release() throws CipherException;

    void setKey(byte[] key) throws CipherException;

    byte[] process(byte[] data) throws CipherException;

    void update(byte[] data, byte[] iv) throws CipherException;

    void configure(util.codec.Settings2 settings) throws CipherException;

    boolean verify(byte[] data, byte[] signature) throws CipherException;
}
