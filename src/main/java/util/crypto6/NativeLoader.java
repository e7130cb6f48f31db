/*
 * Static factories that ask NativeLibrary.INSTANCE to create a native object of a named type and
 * wrap the returned pointer. Reader factories return a NativeAccessor as a NativeReader; handle
 * factories return util.base.NativeHandle as a Counter. The load methods also pass an initializer
 * and its length, while the open methods pass only the type. The Checked variants declare only
 * ClientException: they catch the other three exception types from throwForCode and still wrap
 * whatever pointer ref holds. NativeHandle here means the imported util.base class, because a
 * single-type import shadows the crypto6 class of the same name.
 */
package util.crypto6;

import com.sun.jna.ptr.PointerByReference;

import util.base.NativeAccessor;
import util.base.NativeHandle;
import util.cipher3.ErrorMessages;
import util.env.CodedException2;
import util.provider.ProviderException;
import util.exception.ClientException;

public class NativeLoader {

    // control-flow counters; their parity decides the checks below
    private static int stateA;
    private static int stateB = 1;

    /**
     * A null initializer is sent with length 0; otherwise its actual length is sent.
     */
    public static NativeReader loadReader(String type, byte[] initializer) throws ClientException, ProviderException, util.exception.ClientException, CodedException2
    {
        PointerByReference ref = new PointerByReference();
        int length;
        if (initializer != null) {
            length = initializer.length;
            stateA = (stateB + 47) % 128;
        } else {
            stateB = (stateA + 87) % 128;
            length = 0;
        }
        ErrorMessages.throwForCode(NativeLibrary.INSTANCE.a(ref, type, initializer, length));

        // The pointer is wrapped without a null check of its own; this relies on throwForCode
        // having thrown on a failed create.
        NativeAccessor reader = new NativeAccessor(ref.getValue());
        stateA = (stateB + 45) % 128;
        return reader;

    }

    public static Counter loadHandle(String type, byte[] initializer) throws ClientException, ProviderException, util.exception.ClientException, CodedException2
    {
        PointerByReference ref = new PointerByReference();
        int length;
        if (initializer != null) {
            length = initializer.length;
            stateA = (stateB + 117) % 128;
        } else {
            int next = stateB + 63;
            stateA = next % 128;
            length = next % 2 != 0 ? 1 : 0;
            stateA = (stateB + 117) % 128;
        }
        ErrorMessages.throwForCode(NativeLibrary.INSTANCE.b(ref, type, initializer, length));

        NativeHandle handle = new NativeHandle(ref.getValue());
        stateA = (stateB + 33) % 128;
        return handle;
    }

    /**
     * Same as loadReader with no initializer, but through the library's c function.
     */
    public static NativeReader openReader(String type) throws ClientException, ProviderException, util.exception.ClientException, CodedException2
    {
        PointerByReference ref = new PointerByReference();

        ErrorMessages.throwForCode(NativeLibrary.INSTANCE.c(ref, type));
        NativeAccessor reader = new NativeAccessor(ref.getValue());

        stateB = (stateA + 23) % 128;
        return reader;
    }

    public static Counter openHandle(String type) throws ClientException, ProviderException, util.exception.ClientException, CodedException2
    {
        PointerByReference ref = new PointerByReference();

        ErrorMessages.throwForCode(NativeLibrary.INSTANCE.b(ref, type));
        NativeHandle handle = new NativeHandle(ref.getValue());
        stateB = (stateA + 5) % 128;
        return handle;
    }

    /**
     * Calls the library's a function, not the c used by openReader. After a caught
     * ProviderException, util.exception.ClientException or CodedException2, the reader is still
     * built from ref.
     */
    public static NativeReader openReaderChecked(String type) throws ClientException
    {
        PointerByReference ref = new PointerByReference();

        int code = NativeLibrary.INSTANCE.a(ref, type);
        try {
            ErrorMessages.throwForCode(code);
            stateA = (stateB + 15) % 128;
        } catch (ProviderException | util.exception.ClientException | CodedException2 e) {
            // only a ClientException is passed on; other failures are ignored
        }
        NativeAccessor reader = new NativeAccessor(ref.getValue());
        int next = stateB + 113;
        stateA = next % 128;
        if (next % 2 != 0) {
            int failure = 32 / 0;
        }
        return reader;
    }

    public static Counter openHandleChecked(String type) throws ClientException
    {
        PointerByReference ref = new PointerByReference();

        // Calls the library's d function, not the b used by openHandle; failures are handled as in
        // openReaderChecked.
        int code = NativeLibrary.INSTANCE.d(ref, type);
        try {
            ErrorMessages.throwForCode(code);
            stateA = (stateB + 41) % 128;
        } catch (ProviderException | util.exception.ClientException | CodedException2 e) {
            // only a ClientException is passed on; other failures are ignored
        }
        NativeHandle handle = new NativeHandle(ref.getValue());
        int next = stateB + 53;
        stateA = next % 128;
        if (next % 2 != 0) {
            int failure = 8 / 0;
        }
        return handle;
    }
}
