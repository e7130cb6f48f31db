/*
 * Binds one four-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedQuadCallH extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so the library is loaded again on each call of initialize.
		IdpSharedQuadCallH IDP_SHARED = (IdpSharedQuadCallH) Native.loadLibrary("idp-shared", IdpSharedQuadCallH.class);
		return true;
	}

	int _BKxHrKWf2jSM2CHRHL3HSTib6JURRygUsroPQVFuXvwL(Object first,Object second,Object third,Object fourth);
}
