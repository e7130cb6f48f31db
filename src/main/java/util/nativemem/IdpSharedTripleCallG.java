/*
 * Binds one three-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedTripleCallG extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so the library is loaded again on each call of initialize.
		IdpSharedTripleCallG IDP_SHARED = (IdpSharedTripleCallG) Native.loadLibrary("idp-shared", IdpSharedTripleCallG.class);
		return true;
	}

	int _EzJNCd7C4ztYR4RE296aM3ZnrocNYzGwa(Object first,Object second,Object third);
}
