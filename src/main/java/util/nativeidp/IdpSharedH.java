package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one idp-shared export taking an id buffer, a nonce array and an output.
 */
interface IdpSharedH extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedH.load();

    static boolean load() {
        // A load failure makes this interface unusable.
        IdpSharedH instance = Native.loadLibrary("idp-shared", IdpSharedH.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _YA1dvfMkQoLmBdcnFnVCj1uqgFcW6nVW(Object idBuf, Object noncesArr, Object output);
}
