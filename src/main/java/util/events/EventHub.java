package util.events;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import util.cipher3.ByteBlock;
import util.provider.ProviderException;
import util.secure.SessionHandle;

/**
 * The sessions kept for requests, in memory; its observers hear of session events.
 */
public class EventHub extends Observable implements ChannelApi {

    private final Map<String, SessionHandle> sessions = new HashMap<>();

    @Override
    public synchronized SessionHandle openSession(String requestId) throws ProviderException {
        SessionHandle handle = sessions.get(requestId);
        if (handle == null) {
            throw new ProviderException(3001, requestId);
        }
        return handle.copyBlock();
    }

    @Override
    public synchronized void removeSession(String requestId) {
        SessionHandle handle = sessions.remove(requestId);
        if (handle != null) {
            handle.wipe();
        }
    }
}
