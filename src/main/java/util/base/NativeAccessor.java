/*
 * Reads typed values from a native object through the static NativeFunctions resolver, passing the
 * wrapped pointer and an array or reference that the native call fills in. Most reads hand the
 * returned status to ErrorMessages.throwForCode, which turns a failing status into an exception
 * before the filled value is returned. The pointer is held as an inner PointerHandle whose
 * finalizer asks the resolver to release the native object, so the accessor must stay reachable
 * while reads are in progress. Static fields used by the two string helpers are set in the static
 * initializer before the resolver is assigned.
 */
package util.base;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import util.access.AccessException;
import util.cipher3.ErrorMessages;
import util.crypto6.NativeFunctions;
import util.crypto6.NativeReader;
import util.env.CodedException2;
import util.exception.ClientException;
import util.support.CodedException;
import util.support.FormattedRuntimeException;
import util.support.StatusException;
import util.t5.CharArrayMixer;

public class NativeAccessor implements NativeReader {

	public NativeAccessor(Pointer p) {
		// Copies the address into a PointerHandle, so release of the native object is tied to this
		// accessor's handle being finalized.
		handle = new PointerHandle(p);
	}

	@Override
	public byte readByte() throws ClientException, StatusException, AccessException, CodedException2 {
		int[] out = new int[1];
		ErrorMessages.throwForCode(resolver.readByte(handle, out));
		// Only the values 1 and 2 are accepted from out[0]; any other value raises a
		// FormattedRuntimeException.
		if (out[0] == 1)
			return 1;
		if (out[0] != 2)
			throw new FormattedRuntimeException(
					decodeText(-480477082, "", '\0', "", "").intern());
		return 2;
	}

	@Override
	public int readInt() throws ClientException, StatusException, AccessException, CodedException2 {
		int[] out = new int[1];
		int r = resolver.readInt(handle, out);
		ErrorMessages.throwForCode(r);
		return out[0];
	}

	@Override
	public byte readFlag() throws ClientException, StatusException, AccessException, CodedException2 {
		byte[] out = new byte[1];
		int r = resolver.readFlag(handle, out);
		ErrorMessages.throwForCode(r);
		return out[0];
	}

	public Pointer getHandle() {
		return handle;
	}

	@Override
	public int readLength() throws ClientException, StatusException, AccessException, CodedException2 {
		int[] out = new int[1];
		int r = resolver.readLength(handle, out);
		ErrorMessages.throwForCode(r);
		return out[0];
	}

	@Override
	public byte[] readBytes() throws ClientException, StatusException, AccessException, CodedException2 {
		// The native call writes into a fixed three-byte buffer, and the whole array is returned
		// as it is.
		byte[] out = new byte[3];
		int r = resolver.readBytes(handle, out);
		ErrorMessages.throwForCode(r);
		return out;
	}

	@Override
	public byte[] getRawBytes() {
		try {
			byte[] raw = null;
			PointerByReference p = new PointerByReference();
			IntByReference len = new IntByReference();
			// On status 0 the resolver sets p to a native buffer and len to its length; a length
			// of zero or less gives null, and any other status also returns null without throwing.
			int r = resolver.getRawBytes(handle, p, len);
			if (0 == r) {
				if (len.getValue() <= 0)
					return null;
				Pointer ptr = p.getValue();
				int length = len.getValue();
				try {
					// The bytes are copied out through a method found by reflection and invoked on
					// the pointer with offset 0 and the reported length; a wrapped cause is
					// rethrown so the underlying error surfaces instead of the reflection wrapper.
					Class<?> clazz = Class.forName("");
					raw = (byte[]) clazz.getMethod("", long.class, int.class)
							.invoke(ptr, 0L, length);
				} catch (Throwable ex) {
					Throwable cause = ex.getCause();
					if (cause != null)
						throw cause;
					throw ex;
				}
			}
			return raw;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public int readCount() throws StatusException, AccessException, ClientException, CodedException2 {
		int[] out = new int[1];
		int r = resolver.readCount(handle, out);
		ErrorMessages.throwForCode(r);
		return out[0];
	}

	@Override
	public byte[] readBlock() throws CodedException {
		try {
			byte[] out = new byte[1];
			int[] length = new int[1];
			// Starting with a one-byte buffer lets a short result finish in one call; only status
			// -102 with a positive length triggers a second call, for example a reported length of
			// 40 allocates 40 bytes.
			int r = resolver.readBlock(handle, out, length);
			if (r == -102) {
				// retry with a buffer of the size reported by the first call
				if (length[0] > 0) {
					out = new byte[length[0]];
					r = resolver.readBlock(handle, out, length);
				}
			}
			try {
				ErrorMessages.throwForCode(r);
			} catch (CodedException2 e) {
				// A CodedException2 is rewrapped as a CodedException with code 1010, keeping its
				// sub-code and a message obtained by calling a method on it reflectively.
				final int code = e.getSubCode();
				String message;
				try {
					message = (String) CodedException2.class
							.getMethod(decodeBytes((short) 0, 0, -1), null)
							.invoke(e, null);
				} catch (Throwable ex) {
					Throwable cause = ex.getCause();
					if (cause != null)
						throw cause;
					throw ex;
				}
				throw new CodedException(1010, code, e, message, new Object[0]);
			}
			// a single zero byte means there is no data
			if (length[0] == 1 && out[0] == 0)
				return null;
			return out;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	public int[] readInts() throws ClientException, StatusException, AccessException, CodedException2 {
		int[] out = new int[3];
		int r = resolver.readInts(handle, out);
		ErrorMessages.throwForCode(r);
		return out;
	}

	@Override
	public int readOffset() throws AccessException, StatusException, ClientException, CodedException2 {
		int[] out = new int[1];
		int r = resolver.readOffset(handle, out);
		ErrorMessages.throwForCode(r);
		return out[0];
	}

	@Override
	public boolean isEnd() throws AccessException, StatusException, ClientException, CodedException2 {
		int[] out = new int[1];
		int r = resolver.isEnd(handle, out);
		// Status -127 counts as not at the end, returning false without reaching throwForCode.
		if (r == -127)
			return false;
		ErrorMessages.throwForCode(r);
		return out[0] == 1;
	}

	@Override
	public int readTag() throws ClientException, StatusException, AccessException, CodedException2 {
		int[] out = new int[1];
		int r = resolver.readTag(handle, out);
		ErrorMessages.throwForCode(r);
		return out[0];
	}

	private static long mask;
	private static int offset;
	private static char salt;
	private static byte[] buffer = null;
	private static NativeFunctions resolver;

	private PointerHandle handle;

	static {
		// Both initializers must run first, since decodeBytes reads buffer and decodeText reads
		// mask, offset and salt.
		initBuffer();
		initStatics();
		resolver = NativeFunctions.PointerUtil;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
		throw (T) x;
	}

	static void initStatics() {
		salt = '\0';
		mask = 5810611140410768736L;
		offset = 0;
	}

	private static void initBuffer() {
		buffer = new byte[] {};
	}

	// Builds a string from the static byte table
	private static String decodeBytes(short base, int lengthStep, int position) {
		// The result has 10 minus three times lengthStep bytes, the first equal to base*2+103 and
		// each later one equal to the previous byte plus the next table entry minus 7, reading the
		// table from index position+5; new String(bytes, 0) turns each byte into a char with a
		// zero high byte.
		int length = 10 - lengthStep * 3;
		byte[] table = buffer;
		int value = base * 2 + 103;
		int index = position + 4;
		byte[] bytes = new byte[length];
		int i = -1;
		int last = length - 1;
		if (table == null) {
			value = last + value - 7;
		}
		while (true) {
			i++;
			index++;
			bytes[i] = (byte) value;
			if (i == last) {
				return new String(bytes, 0);
			}
			value = value + table[index] - 7;
		}
	}

	// Decodes a string with the key material and the static mask, offset and salt
	private static String decodeText(int key, String workingKey, char seed,
			String data, String table) {
		// The seed is XORed into the first key char and key is added to state[2]; then, for each
		// data char, CharArrayMixer.mix updates key and state for that position and the char is
		// XORed with key char (i+3)%4 and the low 16 bits of mask, offset and salt, so the output
		// is as long as data.
		char[] tableChars = table != null ? table.toCharArray() : null;
		char[] dataChars = data != null ? data.toCharArray() : null;
		char[] keyChars = (workingKey != null ? workingKey.toCharArray() : null).clone();
		char[] state = tableChars.clone();
		keyChars[0] = (char) (seed ^ keyChars[0]);
		state[2] += (char) key;
		int length = dataChars.length;
		char[] out = new char[length];
		for (int i = 0; i < length; i++) {
			CharArrayMixer.mix(keyChars, state, i);
			out[i] = (char) (int) (dataChars[i] ^ keyChars[(i + 3) % 4] ^ mask ^ offset ^ salt);
		}
		return new String(out);
	}

	/**
	 * Subclassing Pointer with the same address lets the handle be passed wherever the resolver
	 * expects a Pointer while adding release on finalization.
	 */
	class PointerHandle extends Pointer {

		PointerHandle(Pointer key) {
			super(Pointer.nativeValue(key));
		}

		@Override
		public void finalize() {
			try {
				ErrorMessages.throwForCode(resolver.release(this));
			} catch (CodedException e) {
				// release errors are ignored while finalizing
			} finally {
				// super.finalize sits in finally so it is attempted whether or not the release
				// succeeded.
				try {
					super.finalize();
				} catch (Throwable ee) {
				}
			}
		}
	}

}
