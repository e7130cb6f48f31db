package util.codec;

import util.crypto5.CipherException;

/** The session {@link CipherFactory} makes for {@link util.crypto.CipherType#TEXT}: a storage-backed {@link SecureSession}. */
final class TextSession extends SecureSession {

    TextSession(String name) throws CipherException {
        super(name);
    }
}
