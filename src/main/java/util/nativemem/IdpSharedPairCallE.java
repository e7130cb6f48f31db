/*
 * JNA binding for one two-argument int function in native library idp-shared, loaded into
 * IDP_SHARED.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedPairCallE extends Library {
	IdpSharedPairCallE IDP_SHARED = (IdpSharedPairCallE) Native.loadLibrary("idp-shared", IdpSharedPairCallE.class);

	int _CiqoUC3HNRmuwpHcRE2NsvXU6u5rjy8yaVnG6DsF7et8(Object first,Object second);
}
