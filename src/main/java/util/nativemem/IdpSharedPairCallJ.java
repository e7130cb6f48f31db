/*
 * Binds one two-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallJ extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so each call of initialize loads the library again.
		IdpSharedPairCallJ IDP_SHARED = (IdpSharedPairCallJ) Native.loadLibrary("idp-shared", IdpSharedPairCallJ.class);
		return true;
	}

	int _DkBTj4BRKbc2ovQAvW9CfrGyk2AyFenzh(Object first,Object second);
}
