/*
 * Serves a native AES callback. It copies the key and an optional IV out of native memory and runs
 * one cipher unit over them. It then treats the int at outLenPtr as the caller's capacity,
 * overwrites it with the result length and copies the result into outPtr.
 */
package util.base;

import com.sun.jna.Pointer;

import util.cipher3.ByteCipher;
import util.cipher4.AesCipher;
import util.cipher4.DecryptingCipher;
import util.cipher4.EncryptingCipher;
import util.exception.ClientException;
import util.memory.NativeCallbacks;

public class NativeCallback
		implements
			NativeCallbacks.Api.Invoker {

	@ Override public int callback(Pointer keyPtr, int keyLen, Pointer ivPtr, int ivLen,
			Pointer outPtr, Pointer outLenPtr, int dec, int padByte) {
		byte key[] = keyPtr.getByteArray (0, keyLen);
		byte iv[] = null;
		if (ivPtr != null && ivLen > 0) {
			iv = ivPtr.getByteArray (0, ivLen);
		}
		// Padding is on for every value except 1, e.g. 0 or 2.
		boolean padVal = padByte != 1;
		byte r[] = null;
		try {
			AesCipher unit;
			// Only 1 selects decryption; any other value encrypts.
			if (dec == 1) {
				unit = new DecryptingCipher (iv, key, padVal);
			} else {
				unit = new EncryptingCipher (iv, key, padVal);
			}
			r = unit.process ();
			int dataLen = outLenPtr.getInt (0);
			outLenPtr.setInt (0, r.length);
			// no output capacity given: only the required length is reported
			if (dataLen == 0) {
				return -102;
			}
			outPtr.write (0, r, 0, r.length);
			return 0;
		} catch (ClientException e) {
			// the cipher failed
			return -133;
		} finally {
			if (r != null)
				ByteCipher.decryptBytes (r);
		}
	}
}
