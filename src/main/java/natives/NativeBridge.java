package natives;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Direct mapping of an idp-shared export; the library is registered when the class is initialized.
 */
public final class NativeBridge {
    static {
        Native.register(NativeBridge.class, "idp-shared");
    }

    public static native int _SaaYqhc2kv5eQS5C6CPqAxB81rX9MetuzFtbqP5JNFt(Pointer result, Pointer core, Pointer data);
}
