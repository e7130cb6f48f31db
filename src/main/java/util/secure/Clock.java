package util.secure;

/**
 * The SDK's clock.
 */
public final class Clock {

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
