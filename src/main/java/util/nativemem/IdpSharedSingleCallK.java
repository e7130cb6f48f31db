/*
 * JNA binding for one single-argument int function in native library idp-shared, held in
 * IDP_SHARED.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedSingleCallK extends Library {
	IdpSharedSingleCallK IDP_SHARED = (IdpSharedSingleCallK) Native.loadLibrary("idp-shared", IdpSharedSingleCallK.class);

	int _LxszSeRZ2Ex3wW4X3CcYHiaQTbjcb3QK4(Object first);
}
