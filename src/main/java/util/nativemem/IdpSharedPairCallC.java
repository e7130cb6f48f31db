package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * JNA binding for one two-argument int function in native library idp-shared, loaded into
 * IDP_SHARED.
 */
interface IdpSharedPairCallC extends Library {
	IdpSharedPairCallC IDP_SHARED = (IdpSharedPairCallC) Native.loadLibrary("idp-shared", IdpSharedPairCallC.class);

	int _D77kJfwkbn5UJDdtnZxnBCnmPSud6pvzkiw8p5Y8Hv6E(Object first,Object second);
}
