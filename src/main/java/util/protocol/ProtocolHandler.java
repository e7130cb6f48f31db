package util.protocol;

import java.util.Map;

/**
 * Handles provisioning requests; its listener hears how each one ends.
 */
public interface ProtocolHandler {

    interface Listener {
        void onSuccess(ProtocolMessage message, Map<String, String> context);

        void onError(Exception failure);
    }
}
