package util.nativelib;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds a further two-argument int-returning function of idp-shared; the library is loaded through
 * JNA when begin$ is initialized.
 */
interface NativeBindingE extends Library {
    int _BG759FoMuwoioy3cqUEZanfHdUFzaefk(Object data, Object size);
    boolean begin$ = begin$();
    static boolean begin$() {
        NativeBindingE _instance_in_idp$ = Native.loadLibrary("idp-shared", NativeBindingE.class);
        return true;
    }
}
