package util.nativectx;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * The SDK's idp-shared library as the registry first touches it, bound through JNA.
 */
public interface NativeBridge extends Library {
    NativeBridge INSTANCE = Native.load("idp-shared", NativeBridge.class);

    int fetchCount();
}
