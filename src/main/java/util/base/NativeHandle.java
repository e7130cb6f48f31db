/*
 * Wraps a native pointer in an inner Pointer subclass whose finalizer releases that memory through
 * PointerUtil, and reports the memory's count through the same helper.
 */
package util.base;

import com.sun.jna.Pointer;

import util.crypto6.Counter;
import static util.crypto6.NativeFunctions.PointerUtil;
import util.support.CodedException;
import util.cipher3.ErrorMessages;

public class NativeHandle
		implements
			Counter {

	class NativeMemory
			extends
				Pointer {

		NativeMemory(Pointer pointer) {
			// Copies only the address, so this object and the given pointer refer to the same
			// native memory.
			super (Pointer.nativeValue (pointer));
		}

		@ Override public void finalize() {
			try {
				ErrorMessages.throwForCode (PointerUtil.release (this));
			} catch (CodedException e) {
				// a failed release is ignored
			} finally {
				try {
					super.finalize ();
				} catch (Throwable t) {
					// errors of the base finalizer are ignored
				}
			}
		}
	}

	private NativeMemory n;

	public NativeHandle(Pointer p) {
		n = new NativeMemory (p);
	}

	public Pointer getPointer() {
		return n;
	}

	@ Override public int count() {
		return PointerUtil.getCount (n);
	}

}
