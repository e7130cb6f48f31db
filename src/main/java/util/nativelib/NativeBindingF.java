package util.nativelib;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one single-argument int-returning function of the native idp-shared library; begin$
 * initialization loads the library through JNA.
 */
interface NativeBindingF extends Library {
    int _21Yvzr5BDeksLHzvx8q9jDASxPu9q5dmYnqKaAQ58644(Object bytes);
    boolean begin$ = begin$();
    static boolean begin$() {
        NativeBindingF _instance_in_idp$ = Native.loadLibrary("idp-shared", NativeBindingF.class);
        return true;
    }
}
