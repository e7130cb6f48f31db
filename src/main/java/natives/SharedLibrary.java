package natives;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Direct mapping of an idp-shared export; the library is registered when the class is initialized.
 */
public final class SharedLibrary {
    static {
        Native.register(SharedLibrary.class, "idp-shared");
    }

    public static native int writeMemoryUnaligned(Pointer result, Pointer cursor);
}
