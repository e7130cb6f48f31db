package util.crypto6;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Binds the idp-shared exports that read values from a native reader handle.
 */
public interface NativeFunctions extends Library {
    NativeFunctions PointerUtil = Native.loadLibrary("idp-shared", NativeFunctions.class);

    int readByte(Pointer handle, int[] out);

    int readInt(Pointer handle, int[] out);

    int readFlag(Pointer handle, byte[] out);

    int readLength(Pointer handle, int[] out);

    int readBytes(Pointer handle, byte[] out);

    int getRawBytes(Pointer handle, PointerByReference data, IntByReference length);

    int readCount(Pointer handle, int[] out);

    int readBlock(Pointer handle, byte[] out, int[] length);

    int readInts(Pointer handle, int[] out);

    int readOffset(Pointer handle, int[] out);

    int isEnd(Pointer handle, int[] out);

    int readTag(Pointer handle, int[] out);

    int getCount(Pointer handle);

    int release(Pointer handle);
}
