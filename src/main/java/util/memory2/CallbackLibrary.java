package util.memory2;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

public interface CallbackLibrary extends Library {
    interface Callbacks {
        interface PointerCallback extends Callback {
            int callback(Pointer input, Pointer output);
        }
    }
}
