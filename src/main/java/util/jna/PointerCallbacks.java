/*
 * JNA library interface nesting a callback type that takes a key pointer and its length, a data
 * pointer and a context pointer.
 */
package util.jna;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;

public interface PointerCallbacks extends Library {
	interface PointerCallback extends Callback {
		public int callback(Pointer key, int keyLength, Pointer data, Pointer context);
	}
}
