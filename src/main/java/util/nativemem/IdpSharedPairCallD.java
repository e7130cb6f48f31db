package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Binds one two-argument int function in native library idp-shared through JNA; reading
 * initialized triggers the load.
 */
interface IdpSharedPairCallD extends Library {
	public static boolean initialized=initialize();
	public static boolean initialize(){
		// Only a local holds the proxy, so each call of initialize loads the library again.
		IdpSharedPairCallD IDP_SHARED = (IdpSharedPairCallD) Native.loadLibrary("idp-shared", IdpSharedPairCallD.class);
		return true;
	}

	int _EzJNCd7C4ztUqSMTaXQfQmBjwBVGQN9SD(Object first,Object second);
}
