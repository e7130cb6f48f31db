package util.env;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one storage read run at a time: a read acquires the guard and releases it when done.
 */
public final class SessionGuard {

    private static final ReentrantLock LOCK = new ReentrantLock();

    private SessionGuard() {
    }

    public static void acquire() {
        LOCK.lock();
    }

    public static void release() {
        if (LOCK.isHeldByCurrentThread()) {
            LOCK.unlock();
        }
    }
}
