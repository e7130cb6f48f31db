/*
 * JNA binding for one six-argument int function in native library idp-shared, loaded into
 * IDP_SHARED on interface initialisation.
 */
package util.nativemem;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedSextupleCallF extends Library {
	IdpSharedSextupleCallF IDP_SHARED = (IdpSharedSextupleCallF) Native.loadLibrary("idp-shared", IdpSharedSextupleCallF.class);

	int _HQ38T9VjVMign41bXsnpZnWVU9L2mB7T1(Object first,Object second,Object third,Object fourth,Object fifth,Object sixth);
}
