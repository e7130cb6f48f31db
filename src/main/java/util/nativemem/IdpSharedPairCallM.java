/*
 * JNA binding for one two-argument int function in native library idp-shared, held in IDP_SHARED.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallM extends Library {
	IdpSharedPairCallM IDP_SHARED = (IdpSharedPairCallM) Native.loadLibrary("idp-shared", IdpSharedPairCallM.class);

	int _7n9w1VQQ9t1sFpBUPoUvQ9(Object first,Object second);
}
