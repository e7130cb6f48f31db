/*
 * Binds one two-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallI extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so each call of initialize loads the library again.
		IdpSharedPairCallI IDP_SHARED = (IdpSharedPairCallI) Native.loadLibrary("idp-shared", IdpSharedPairCallI.class);
		return true;
	}

	int _BKxHrKWf2jSHBhEuwiYjwNtLjhH7cJhf9f8v5zgsq1C1(Object first,Object second);
}
