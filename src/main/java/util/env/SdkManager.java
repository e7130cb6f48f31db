package util.env;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import util.client.ClientConfig;
import util.events.EventHub;
import util.integrity.MacProvider;
import util.security.TamperChecker;

/**
 * The SDK's process-wide services.
 */
public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private static final ReentrantLock LOCK = new ReentrantLock();

    private static final MacProvider SECURITY_STATE = new TamperChecker();

    private final EventHub session = new EventHub();

    private final Map<String, Object> services = new HashMap<>();

    private ClientConfig config;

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

    public static MacProvider getSecurityState() {
        return SECURITY_STATE;
    }

    public static ClientConfig getConfig() {
        return INSTANCE.config;
    }

    public Object getService(String name) {
        return services.get(name);
    }
}
