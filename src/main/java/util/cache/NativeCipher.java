package util.cache;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public interface NativeCipher extends Library {

	NativeCipher instance = (NativeCipher) Native.loadLibrary("idp-shared", NativeCipher.class);

	int transform(Pointer handle, Pointer key, Pointer state, int mode, int flags, byte[] in, int inLength,
			byte[] out, int[] outLength);
}
