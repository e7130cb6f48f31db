package util.nativelib;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds another two-argument int-returning function of idp-shared; the library is loaded through
 * JNA when the begin$ constant is initialized.
 */
interface NativeBindingD extends Library {
    int _CeEujnyUXAuQjtbKRxxzjy(Object data, Object size);
    boolean begin$ = begin$();
    static boolean begin$() {
        NativeBindingD _instance_in_idp$ = Native.loadLibrary("idp-shared", NativeBindingD.class);
        return true;
    }
}
