/*
 * Binds one three-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedTripleCallL extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so the library is loaded again on each call of initialize.
		IdpSharedTripleCallL IDP_SHARED = (IdpSharedTripleCallL) Native.loadLibrary("idp-shared", IdpSharedTripleCallL.class);
		return true;
	}

	int _6nU55nc8ytFfLCcUTmig159MEsVK1ApL9(Object first,Object second,Object third);
}
