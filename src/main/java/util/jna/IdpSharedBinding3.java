package util.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedBinding3 extends Library {
	// loads the native library when the interface is initialized
	public static final boolean loaded = loadBinding();

	static boolean loadBinding() {

		IdpSharedBinding3 instance = Native.loadLibrary("idp-shared", IdpSharedBinding3.class);

		return true;
	}

	// entry point in the idp-shared library, bound by its symbol name
	public int _AUFaEesvDbATxSEtUHF3g399Wh9LWPnys(Object func, Object input, Object output);

}
