/*
 * JNA binding for one two-argument int function in native library idp-shared, loaded into
 * IDP_SHARED.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallF extends Library {
	IdpSharedPairCallF IDP_SHARED = (IdpSharedPairCallF) Native.loadLibrary("idp-shared", IdpSharedPairCallF.class);

	int _CiqoUC3HNRmuwpHcRE2NsvgmjEMaozB5Guzbt8K8F94C(Object first,Object second);
}
