/*
 * JNA binding for one three-argument int function in native library idp-shared, loaded into
 * IDP_SHARED.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedTripleCallC extends Library {
	IdpSharedTripleCallC IDP_SHARED = (IdpSharedTripleCallC) Native.loadLibrary("idp-shared", IdpSharedTripleCallC.class);

	int _En6k5KydLHFyJbVN7safAw1wpppcVUa8Q(Object first,Object second,Object third);
}
