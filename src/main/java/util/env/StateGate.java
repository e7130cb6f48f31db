/*
 * Static gate state built from a probe, an enabled flag and a handler, all set in the static
 * initializer: a probe that never verifies, the gate enabled and no handler. With that setup
 * isUnverified and isHandlerValid return true, and hasHandler returns false. The query methods
 * only read these fields.
 */
package util.env;

import util.reflect.MethodMarker;
import util.support.Validatable;
import util.support.Verifiable;

public final class StateGate {
    private static Verifiable probe;
    private static boolean enabled;
    private static Validatable handler;

    static {
        // init and reset run before the assignments below, so the static block's assignments
        // override any values they might set.
        init();
        reset();
        probe = new Verifiable() {
            @Override
            public boolean isVerified() {
                return false;
            }
        };
        enabled = true;
        handler = null;
    }

    private static void init() {
    }

    // true when a probe is set and it has not verified
    @MethodMarker
    public static synchronized boolean isUnverified() {
        if (probe != null) {
            if (probe.isVerified()) {
                return false;
            }
            return true;
        }
        // Without a probe the state is not reported as unverified.
        return false;
    }

    @MethodMarker
    public static boolean isEnabled() {
        return enabled;
    }

    // without a handler the state counts as valid
    @MethodMarker
    public static synchronized boolean isHandlerValid() {
        boolean result = true;
        if (handler != null) {
            result = handler.isValid();
        }
        return result;
    }

    @MethodMarker
    public static boolean hasHandler() {
        return handler != null;
    }

    @MethodMarker
    public static synchronized boolean hasProbe() {
        return probe != null;
    }

    static void reset() {
    }
}
