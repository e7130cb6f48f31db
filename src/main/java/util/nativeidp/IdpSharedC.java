package util.nativeidp;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds a single exported function from idp-shared, separately from the other interfaces.
 */
interface IdpSharedC extends Library {
    // Loads the native library when the interface is initialised.
    boolean loaded = IdpSharedC.load();

    static boolean load() {
        // A load failure throws, failing interface initialisation and every later use.
        IdpSharedC instance = Native.loadLibrary("idp-shared", IdpSharedC.class);
        return true;
    }

    // Native entry point, bound by its exported name.
    int _Smm1KwaVWWLSo81Qs6rKSN(Object handle, Object textBuf, Object a, Object b, Object c, Object d, Object e);
}
