package util.guard;

import android.os.Debug;

/** Tells whether the process integrity is broken: a debugger is attached. */
public final class IntegrityCheck {

    private IntegrityCheck() {
    }

    public static boolean failed() {
        return Debug.isDebuggerConnected();
    }
}
