package util.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedBinding2 extends Library {
	// loads the native library when the interface is initialized
	public static final boolean loaded = loadBinding();

	static boolean loadBinding() {
		IdpSharedBinding2 instance = Native.loadLibrary("idp-shared", IdpSharedBinding2.class);

		return true;
	}

	// entry point in the idp-shared library, bound by its symbol name
	public int _96GkERfKh1Emq3sBnmcaukMx9pT7B21Jf(Object func, Object input);

}
