/*
 * Wraps one native object pointer from the NativeLibrary binding: the constructor creates it from
 * a CipherPacket and a bit count, and later calls feed it tagged byte records, strings and
 * payloads. The constructor, writeBytes, encrypt and writeString each pass the library an
 * integer-returning call and hand the status to ErrorMessages.throwForCode, which turns a failure
 * into an exception. encrypt and writeString refuse to run while the SdkManager lock is held.
 * finalize releases the pointer and clears the field. The static stateA and stateB are shared by
 * all instances and rewritten by most methods.
 */
package util.crypto6;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.io.UnsupportedEncodingException;

import util.access.AccessException;
import util.cipher3.ByteCipher;
import util.cipher3.ErrorMessages;
import util.cipher4.EncryptingCipher;
import util.crypto3.SecureTokenSource;
import util.env.CodedException2;
import util.env.SdkManager;
import util.nativectx.NativeSession;
import util.packet.CipherPacket;
import util.provider.ProviderException;
import util.record.RecordTag;
import util.record.RecordWriter;
import util.exception.ClientException;
import util.support.CodedException;

public class NativeHandle implements RecordWriter
{
    /**
     * Native pointer owned by this object; set once by the constructor and set to null by finalize
     * after a successful release.
     */
    private Pointer handle;

    private static char[] tab;
    private static int tabOffset;
    private static boolean useChars;
    private static boolean useBytes;
    // control-flow counters; their parity decides the checks below
    private static int stateB = 1;
    /**
     * Binding shared by every instance, cached once during class initialisation.
     */
    private static NativeLibrary library;
    private static int stateA;

    static {
        // Fills the static table fields that encode reads, before any instance method can call it.
        encodeInt2s();
        library = NativeLibrary.INSTANCE;
        int next = stateB + 31;
        stateA = next % 128;
        if (next % 2 != 0) {
            ((NativeHandle) null).hashCode();
        }
    }

	/**
	 * The packet is wrapped in an EncryptingCipher, and its encoded bytes and parameters go to the
	 * library with their lengths and the bit count; the output pointer is kept only if
	 * throwForCode returns without throwing.
	 */
	public NativeHandle(CipherPacket s, int bits) throws ClientException, ProviderException, util.exception.ClientException, CodedException2 {
		ByteCipher.requireAllNonNull(
				s
		);
		ByteCipher.requireAllNonNull(
				bits
		);

		// Receives the pointer the native call writes out.
		PointerByReference ref = new PointerByReference();

		EncryptingCipher cipher = new EncryptingCipher( s );
        ErrorMessages.throwForCode(
                library.a(
                                ref, cipher.getEncoded(),
                                cipher.getEncoded().length, cipher.getParameters(),
                                cipher.getParameters().length, bits
                        )
		);

		this.handle = ref.getValue();
	}

	@Override
	public final void writeBytes(RecordTag tag, byte[] data) throws ClientException, ProviderException, util.exception.ClientException, CodedException2 {
	    stateB = (stateA + 79) % 128;
		int value = toIndex(tag);
	    // Overrides whatever toIndex returned, so RESERVED never depends on its code text.
	    if (tag.equals(Tags.RESERVED)) {
	        stateA = (stateB + 23) % 128;
	        value = 1001;
	        stateB = (stateA + 11) % 128;
	    }

		ErrorMessages.throwForCode(
                library.a(
                                this.handle,
                        value, data,
                        data.length
                        )
		);

	    stateA = (stateB + 43) % 128;
	}

	@Override
	public void finalize()
    {
            int next = stateA + 1;
            stateB = next % 128;
            boolean releaseFailed = false;
            try {
                    if (next % 2 == 0) {
                            ((NativeHandle) null).hashCode();
                    }
                    // The null check keeps a second finalize call from releasing the same pointer
                    // again.
                    if (this.handle != null) {
                            stateA = (stateB + 3) % 128;
                            ErrorMessages.throwForCode(
                                    library.a(
                                            this.handle
                                    )
                            );
                            // Cleared only after throwForCode accepts the release; if it throws,
                            // the field keeps the pointer.
                            this.handle = null;
                            stateB = (stateA + 35) % 128;
                    }
            }
            catch (CodedException f)
            {
                    releaseFailed = true;
            }
            catch (Throwable e)
            {
                    try {
                            super.finalize();
                    } catch (Throwable ignored) {
                    }
                    throw sneakyThrow(e);
            }
            try {
                    super.finalize();
                    if (!releaseFailed) {
                            stateB = (stateA + 85) % 128;
                    }
            } catch (Throwable ignored) {
                    // a failing superclass finalizer is ignored
            }
            int last = stateB + 23;
            stateA = last % 128;
            if (last % 2 != 0) {
                    int length = ((Object[]) null).length;
            }
    }

    /**
     * Parses the tag's code as a decimal integer in one of two ways picked by counter parity: drop
     * the first character and subtract one (code "x5" gives 4), or parse the whole code and double
     * it (code "5" gives 10). Text that is not a number makes Integer.valueOf throw
     * NumberFormatException.
     */
    private int toIndex(RecordTag tag)
    {
	    int index;
            int next = stateB + 17;
            stateA = next % 128;
            if (next % 2 == 0) {
		    index = Integer.valueOf(
				    tag.getCode().substring(1)
		    ) - 1;
	    }
	    else{
		    index = Integer.valueOf( tag.getCode().substring(0)) << 1;
            }
	    return index;
    }

    /**
     * An empty table, offset 286 and both flags true, so encode takes its byte branch.
     */
    static void encodeInt2s() {
		tabOffset = 286;
		tab = new char[]{};
		useBytes = true;
		useChars = true;
    }

    /**
     * Needs a non-null session and payload. A fresh 32-byte buffer from SecureTokenSource goes to
     * the library with the handle, the session's state pointer and the payload. The finally block
     * zero-fills the buffer even when the native call or throwForCode fails.
     */
    public final void encrypt(NativeSession native_session_param, byte[] payload)
            throws ClientException, ProviderException, util.exception.ClientException, CodedException2
    {
        stateA = (stateB + 23) % 128;
        if (SdkManager.getLock().isLocked()) {
            throw new AccessException(encode(null, null,
                    "",
                    127).intern());
        }

        ByteCipher.requireAllNonNull(native_session_param);
		ByteCipher.requireAllNonNull(payload);

        byte[] status = null;
        try {
            status = new SecureTokenSource().generateBytes(32);
            ErrorMessages.throwForCode(
                            library.a(
                                    this.handle,
                                    native_session_param.getStatePointer(),
                                    payload, payload.length,
                                    status, status.length
                    )
			);
		}
        finally {
            ByteCipher.zeroFill(status);
        }

        stateA = (stateB + 19) % 128;
        int next = stateA + 67;
        stateB = next % 128;
        if (next % 2 == 0) {
            int failure = 3 / 0;
        }
    }

    /**
     * Builds a string by reading its source from last element to first and mapping each element
     * through tab, minus tabOffset. useBytes picks str2's bytes, shifted by +i. Otherwise useChars
     * picks str's characters, or else iArr's values, both shifted by -i. An
     * UnsupportedEncodingException from getBytes is rethrown unchecked.
     */
    private static String encode(String str, int[] iArr, String str2, int i)
    {
        try {
            stateB = (stateA + 77) % 128;
            byte[] myKey = str2 != null ? str2.getBytes("") : null;
            char[] encodedData = null;
            if (str != null) {
                stateB = (stateA + 21) % 128;
                encodedData = str.toCharArray();
            }
            char[] tab2 = tab;
            int offset = tabOffset;
            if (!useBytes)
            {
                if (useChars)
                {
                    int length = encodedData.length;
                    char[] tmp = new char[length];
                    for (int i6 = 0; i6 < length; i6++)
                    {
                        stateA = (stateB + 105) % 128;
                        // Output position i6 takes the input element at length-1-i6, so the result
                        // is reversed.
                        tmp[ i6 ] = (char) (tab2[ encodedData[ length - 1 - i6 ] - i ] - offset);
                    }
                    return new String( tmp );
                }
                int length = iArr.length;
                char[] tmp = new char[length];
                for (int i6 = 0; i6 < length; i6++)
                {
                    tmp[ i6 ] = (char) (tab2[ iArr[ length - 1 - i6 ] - i ] - offset);
                }
                String result = new String( tmp );
                int next = stateB + 77;
                stateA = next % 128;
                if (next % 2 != 0)
                {
                    int failure = 34 / 0;
                }
                return result;
            }
            stateA = (stateB + 33) % 128;
            int length = myKey.length;
            char[] tmp = new char[length];
            for (int i6 = 0; i6 < length; i6++)
            {
                // The byte branch adds i to the index where the other two branches subtract it.
                tmp[ i6 ] = (char) (tab2[ myKey[ length - 1 - i6 ] + i ] - offset);
            }
            return new String( tmp );
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Passes a non-null string to the native object. Like encrypt, it throws AccessException while
     * the SdkManager lock is held.
     */
    public void writeString(String s)
            throws ClientException, ProviderException, util.exception.ClientException, CodedException2
    {
        stateB = (stateA + 61) % 128;
        if (SdkManager.getLock().isLocked()) {
            throw new AccessException(encode(null, null,
                    "",
                    127).intern());
        }
        ByteCipher.requireAllNonNull(
                s
        );
        ErrorMessages.throwForCode(
                library.a(
                        this.handle,
                        s
                        )

                );
        stateB = (stateA + 119) % 128;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so any Throwable leaves here. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", so the compiler
        // sees that the statement always ends the method.
        throw (T) thrown;
    }
}
