/*
 * Native callback that passes a key loaded from resources to native code through JNA pointers, and
 * maps load failures to negative status codes.
 */
package util.env;

import com.sun.jna.Pointer;

import util.memory2.CallbackLibrary;
import util.cipher3.ByteCipher;
import util.provider.ProviderException;

public class MemoryCallback implements CallbackLibrary.Callbacks.PointerCallback {

    @Override
    public int callback(Pointer input, Pointer output) {
        byte[] key = null;
        try {
            key = ResourceKeysKt.loadKey();
            int requested = output.getInt(0L);
            int length = key.length;
            // The key length goes back on every successful load, so a size query still learns how
            // many bytes to provide.
            output.setInt(0L, length);
            // a zero value in output asks only for the key length
            if (requested == 0) {
                return -102;
            }
            // All key bytes are written whatever nonzero value was requested, so the input buffer
            // must hold at least length bytes.
            input.write(0L, key, 0, length);
            return 0;
        } catch (ProviderException e) {
            if (e.getSubCode() == 3228) {
                // Subcode 3228 gets its own status; other provider failures return -600.
                return -605;
            }
            return -600;
        } catch (CodedException2 e2) {
            return -3000;
        } finally {
            if (key != null) {
                // Runs on every exit once the key has loaded, including the size-query return.
                ByteCipher.decryptBytes(key);
            }
        }
    }
}
