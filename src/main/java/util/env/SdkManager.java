package util.env;

import java.util.concurrent.locks.ReentrantLock;

import util.events.EventHub;

/**
 * The SDK's process-wide services.
 */
public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private static final ReentrantLock LOCK = new ReentrantLock();

    private final EventHub session = new EventHub();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public static ReentrantLock getLock() {
        return LOCK;
    }

    public EventHub getSession() {
        return session;
    }
}
