package util.nativelib;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one single-argument int-returning function of the native idp-shared library; initializing
 * the begin$ constant loads the library through JNA.
 */
interface NativeBindingB extends Library {
    int _BG759FoMuwoioy3cqUEZaV7jBWFHW9rg(Object data);
    boolean begin$ = begin$();
    static boolean begin$() {
        NativeBindingB _instance_in_idp$ = Native.loadLibrary("idp-shared", NativeBindingB.class);
        return true;
    }
}
