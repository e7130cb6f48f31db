/*
 * Binds one two-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallD2 extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so each call of initialize loads the library again.
		IdpSharedPairCallD2 IDP_SHARED = (IdpSharedPairCallD2) Native.loadLibrary("idp-shared", IdpSharedPairCallD2.class);
		return true;
	}

	int _EzJNCd7C4ztiu1uqd7G9zYv4TtwUtWFo4(Object first,Object second);
}
