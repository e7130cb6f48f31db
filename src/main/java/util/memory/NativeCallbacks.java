package util.memory;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

public interface NativeCallbacks extends Library {
    interface Api {
        interface Invoker extends Callback {
            int callback(Pointer keyPtr, int keyLen, Pointer ivPtr, int ivLen, Pointer outPtr, Pointer outLenPtr,
                    int dec, int padByte);
        }
    }
}
