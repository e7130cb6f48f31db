package util.env;

import util.events.EventHub;

/**
 * The SDK's process-wide services.
 */
public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private final EventHub session = new EventHub();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public EventHub getSession() {
        return session;
    }
}
