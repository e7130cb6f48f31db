package util.crypto5;

import util.codec.CipherFactory;
import util.codec.ProviderHolder;
import util.serial.ByteSink;

public final class Envelopes {

    public static CipherEngine fetch(Source source, String digest) throws CipherException {
        return lookup(source, digest);
    }

    public static void release(ByteSink sink) {
        ProviderHolder.setProvider(sink);
    }

    private static CipherEngine lookup(Source source, String digest) throws CipherException {
        return new CipherFactory().create(source, digest);
    }
}
