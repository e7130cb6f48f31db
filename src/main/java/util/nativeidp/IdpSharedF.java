package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds a single eight-argument export of the idp-shared library.
 */
interface IdpSharedF extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedF.load();

    static boolean load() {
        // Load failure throws here; JNA converts each Object argument only at call time.
        IdpSharedF instance = Native.loadLibrary("idp-shared", IdpSharedF.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _L2XZBjoHbnyuzwb5gHSd3PVTjcCFPkRSC(Object handle, Object a, Object b, Object c, Object d, Object e, Object f,
            Object g);
}
