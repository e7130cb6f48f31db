package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Each interface binds one exported function of the idp-shared native library.
 */
interface IdpSharedB extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedB.load();

    static boolean load() {
        // A missing or unloadable library throws here, so this interface cannot initialise.
        IdpSharedB instance = Native.loadLibrary("idp-shared", IdpSharedB.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _6vBQUzXsPWMeGTVgzcahuH(Object handle, Object inputBuf, Object inputLen, Object outputSlot, Object writtenLen);
}
