package util.services;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.catalog.ProviderCatalog;
import util.catalog.ProviderEntry;
import util.cipher3.ByteCipher;
import util.codec5.ByteCodec;
import util.crypto6.Counter;
import util.crypto6.NativeReader;
import util.encoding.Base64Encoder;
import util.nativectx.NativeWrapper;
import util.base.BaseMarker;
import util.provider.ServiceProvider;
import util.support.CodedException;

/**
 * ServiceRegistry reads data from its source and collects the providers whose check accepts it.
 */
public class ServiceRegistry implements ServiceProvider {

    private NativeReader source;

    /**
     * @param source NativeReader the data is read from
     */
    public ServiceRegistry(NativeReader source, Counter sdf) {
        ByteCipher.requireAllNonNull(new Object[]{source});
        ByteCipher.requireAllNonNull(new Object[]{sdf});
        this.source = source;
    }

    /**
     * Builds the set of available providers.
     *
     * @return Set<BaseMarker> of available providers
     * @throws CodedException
     */
    public Set<BaseMarker> loadProviders() throws CodedException {
        Set<BaseMarker> sps = new HashSet<>();
        sps.add(new NativeWrapper());
        List<ProviderEntry> providerList = ProviderCatalog.getEntries();
        if (checkReady()) {
            byte[] data = null;
            try {
                data = source.readBlock();
                for (ProviderEntry e : providerList) {
                    if ( e.getMatcher().matches(Base64Encoder.encode(data))) {
                        sps.add( e );
                    }
                }
            } finally {
                ByteCipher.zeroFill(data);
            }
        }
        return sps;
    }

    /**
     * checkReady reports whether the source has content to read.
     */
    public boolean checkReady() throws CodedException {
        return ByteCodec.hasContent(source);
    }

}
