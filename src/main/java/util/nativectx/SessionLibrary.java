package util.nativectx;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

/**
 * The native session functions of the SDK's idp-shared library, bound through JNA.
 */
interface SessionLibrary extends Library {
    SessionLibrary INSTANCE = Native.load("idp-shared", SessionLibrary.class);

    int processBuffers(PointerByReference context, byte[] payload, int length, short[] flags, int flagCount);

    int openSession(PointerByReference state, Pointer context);

    int copyData(byte[] output, Pointer context);

    int initSession(Pointer context);

    int readStatus(Pointer state);

    int release(Pointer context);

    int releaseState(Pointer state);
}
