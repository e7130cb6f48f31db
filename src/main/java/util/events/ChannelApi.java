package util.events;

import util.provider.ProviderException;
import util.secure.SessionHandle;

/**
 * Opens and removes the sessions kept for requests.
 */
public interface ChannelApi {
    SessionHandle openSession(String requestId) throws ProviderException;

    void removeSession(String requestId) throws ProviderException;
}
