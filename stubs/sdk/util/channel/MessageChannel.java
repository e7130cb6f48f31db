package util.channel;

import util.crypto6.NativeHandle;
import util.decode2.SessionFactory;
import util.entry.Entry;
import util.provider.Provider;
import util.support.CodedException;

/**
 * Stand-in for the SDK's provisioning channel to the issuer's server, which can't be had: a
 * started request ends at once through its factory with a failure that says so.
 */
public class MessageChannel {

    public MessageChannel(Provider provider, NativeHandle blob, Entry.Status status) {
    }

    public void start(String memo, int protocolId, int maxPacket, byte[] data, SessionFactory factory) {
        factory.fail(new CodedException(1010, 0, "No provisioning server for " + memo));
    }
}
