package nativebridge;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Direct mapping of an idp-shared export; the library is registered when the class is initialized.
 */
public final class NativeBridge {
    static {
        Native.register(NativeBridge.class, "idp-shared");
    }

    public static native int decrypt(Pointer result, Pointer data, Pointer count);
}
