package util.codec;

import util.crypto5.CipherException;

/** The session {@link CipherFactory} makes for {@link util.crypto.CipherType#STREAM}: a storage-backed {@link SecureSession}. */
final class StreamSession extends SecureSession {

    StreamSession(String name) throws CipherException {
        super(name);
    }
}
