/*
 * Binds one single-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedSingleCallB extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so each call of initialize loads the library again.
		IdpSharedSingleCallB IDP_SHARED = (IdpSharedSingleCallB) Native.loadLibrary("idp-shared", IdpSharedSingleCallB.class);
		return true;
	}
	int _DkBTj4BRKbbyREyEHwpkfuh7KGuMUikYw(Object first);
}
