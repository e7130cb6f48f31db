package util.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

interface IdpSharedBinding4 extends Library {
	// loads the native library when the interface is initialized
	public static final boolean loaded = loadBinding();

	static boolean loadBinding() {

		IdpSharedBinding4 instance = Native.loadLibrary("idp-shared", IdpSharedBinding4.class);

		return true;
	}

	// entry point in the idp-shared library, bound by its symbol name
	public int _JKb4n2Qq1jBViXvQBCeW3wyNRAs9bYiwU(Object func, Object input, Object output, Object extra1);

}
