/*
 * JNA binding for one three-argument int function in native library idp-shared, loaded into
 * IDP_SHARED.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedTripleCallE extends Library {
	IdpSharedTripleCallE IDP_SHARED = (IdpSharedTripleCallE) Native.loadLibrary("idp-shared", IdpSharedTripleCallE.class);

	int _HQ38T9VjVMign41bXsnpZntNzmPfLPnde(Object first,Object second,Object third);
}
