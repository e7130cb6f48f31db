/*
 * Binds one two-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallA extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// The proxy is kept only in this local, so only the load itself outlasts the call.
		IdpSharedPairCallA IDP_SHARED = (IdpSharedPairCallA) Native.loadLibrary("idp-shared", IdpSharedPairCallA.class);
		return true;
	}
	int _EzJNCd7C4zte2tJhkNV1iUotaPmyebF7b(Object first,Object second);
}
