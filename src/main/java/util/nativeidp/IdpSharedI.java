package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one idp-shared export taking a handle and a slot.
 */
interface IdpSharedI extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedI.load();

    static boolean load() {
        // Initialisation of this interface throws if the library fails to load.
        IdpSharedI instance = Native.loadLibrary("idp-shared", IdpSharedI.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _KxFg3nbC2dmSsCDYGQHco(Object handle, Object slot);
}
