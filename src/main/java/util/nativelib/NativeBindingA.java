/*
 * Binds one int-returning function of the native idp-shared library through JNA, taking two
 * arguments that JNA maps at call time. Initializing the begin$ constant runs begin$, which loads
 * the library and discards the proxy.
 */
package util.nativelib;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface NativeBindingA extends Library {
    int _21Yvzr5BDeksLHzvx8q9jDASxPu9q5dmYwSfaQCDq4m8(Object bytes, Object size);
    boolean begin$ = begin$();
    static boolean begin$() {
        NativeBindingA _instance_in_idp$ = Native.loadLibrary("idp-shared", NativeBindingA.class);
        return true;
    }
}
