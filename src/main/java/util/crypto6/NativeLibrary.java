package util.crypto6;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * Binds the idp-shared exports that create, feed and release the native readers and handles.
 */
public interface NativeLibrary extends Library {
    NativeLibrary INSTANCE = Native.loadLibrary("idp-shared", NativeLibrary.class);

    int a(PointerByReference ref, String type, byte[] initializer, int length);

    int b(PointerByReference ref, String type, byte[] initializer, int length);

    int a(PointerByReference ref, String type);

    int b(PointerByReference ref, String type);

    int c(PointerByReference ref, String type);

    int d(PointerByReference ref, String type);

    int a(PointerByReference ref, byte[] encoded, int encodedLength, byte[] parameters, int parametersLength, int bits);

    int a(Pointer handle, int tag, byte[] data, int length);

    int a(Pointer handle, Pointer state, byte[] payload, int payloadLength, byte[] status, int statusLength);

    int a(Pointer handle, String value);

    int a(Pointer handle);
}
