package util.provider;

import util.version.ProtocolDescriptor;

/**
 * A protocol descriptor that knows its protocol and the providers for each request.
 */
public interface ProviderRegistry extends ProtocolDescriptor {

    int getProtocolId();

    Provider getProvider(String memo);
}
