package util.validation.rules;

import com.sun.jna.Pointer;

public final class Validator {

    private Validator() {
    }

    /** A native handle is valid when it points somewhere. */
    public static boolean isValid(Pointer handle) {
        return handle != null && Pointer.nativeValue(handle) != 0;
    }
}
