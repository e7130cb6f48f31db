package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one idp-shared export taking two nonces and three outputs.
 */
interface IdpSharedK extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedK.load();

    static boolean load() {
        // If idp-shared is missing, initialising this interface throws.
        IdpSharedK instance = Native.loadLibrary("idp-shared", IdpSharedK.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _Smm1KwaVWWL8a8yK54meBx(Object nonceA, Object nonceB, Object outA, Object outB, Object outC);
}
