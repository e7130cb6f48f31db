/*
 * Static helpers: fetch obtains a Session for a cipher type and digest name, and release installs
 * a sink as the ProviderHolder provider.
 */
package util.crypto5;

import util.codec.CipherFactory;
import util.codec.ProviderHolder;
import util.crypto.CipherType;
import util.crypto.Session;
import util.serial.ByteSink;

public final class Envelopes {

    public static Session fetch(CipherType source, String digest) throws CipherException {
        return lookup(source, digest);
    }

    public static void release(ByteSink sink) {
        ProviderHolder.setProvider(sink);
    }

    private static Session lookup(CipherType source, String digest) throws CipherException {
        // Creates a new factory on every call; nothing is cached.
        return new CipherFactory().create(source, digest);
    }
}
