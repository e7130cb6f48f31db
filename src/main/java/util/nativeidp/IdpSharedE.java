package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one idp-shared export taking a message buffer, its length and a handle slot.
 */
interface IdpSharedE extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedE.load();

    static boolean load() {
        // If idp-shared cannot load, initialising this interface throws.
        IdpSharedE instance = Native.loadLibrary("idp-shared", IdpSharedE.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _5NMi86eGma22SN9xJ3fWk872u8xLktjhN(Object msgBuf, Object msgLen, Object outHandle);
}
