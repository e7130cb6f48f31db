/*
 * Declares a no-argument, no-result JNA callback type that native code can invoke.
 */
package util.nativelib;

import com.sun.jna.Callback;
import com.sun.jna.Library;

public interface IdpCallbacks extends Library {
    interface VoidCallback extends Callback {
        void callback();
    }
}
