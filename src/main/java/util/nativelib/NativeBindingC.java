package util.nativelib;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one two-argument int-returning function of the native idp-shared library; initializing the
 * begin$ constant loads the library through JNA.
 */
interface NativeBindingC extends Library {
    int _5xBsUMCziYDCQHDBGkL1Sc(Object data, Object size);
    boolean begin$ = begin$();
    static boolean begin$() {
        NativeBindingC _instance_in_idp$ = Native.loadLibrary("idp-shared", NativeBindingC.class);
        return true;
    }
}
