package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one idp-shared export taking a handle and a result slot.
 */
interface IdpSharedG extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedG.load();

    static boolean load() {
        // Throws during interface initialisation if idp-shared cannot be loaded.
        IdpSharedG instance = Native.loadLibrary("idp-shared", IdpSharedG.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _QVyRGUzrB1gKaVAVg9pph6(Object handle, Object result);
}
