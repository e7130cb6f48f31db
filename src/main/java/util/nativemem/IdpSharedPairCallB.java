/*
 * JNA binding for one two-argument int function in native library idp-shared, held in IDP_SHARED.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallB extends Library {
	IdpSharedPairCallB IDP_SHARED = (IdpSharedPairCallB) Native.loadLibrary("idp-shared", IdpSharedPairCallB.class);

	int _61Fb47uRs8GoF8Gi6yrbsXpBFodFaMW9o(Object first,Object second);
}
