/*
 * Contract for reading typed values from a native-backed source; NativeLoader returns instances
 * built around a native pointer. Most methods declare the same four exception types as the native
 * calls elsewhere. getRawBytes declares none and readBlock declares only CodedException, so
 * callers need different catch clauses for those two.
 */
package util.crypto6;

import util.env.CodedException2;
import util.provider.ProviderException;
import util.exception.ClientException;
import util.support.CodedException;

public interface NativeReader {

    byte readByte() throws ClientException, ProviderException, util.exception.ClientException, CodedException2;
    int readInt() throws ClientException, ProviderException, util.exception.ClientException, CodedException2;
    byte readFlag() throws ClientException, ProviderException, util.exception.ClientException, CodedException2;

    int readLength() throws ClientException, ProviderException, util.exception.ClientException, CodedException2;
    byte[] readBytes() throws ClientException, ProviderException, util.exception.ClientException, CodedException2;
    /**
     * The only method here that declares no checked exception.
     */
    byte[] getRawBytes();

    int readCount() throws util.exception.ClientException, ProviderException,
            ClientException,
            CodedException2;


    byte[] readBlock() throws CodedException;

    int[] readInts() throws ClientException, ProviderException, util.exception.ClientException, CodedException2;

    int readOffset() throws util.exception.ClientException, ProviderException,
            ClientException,
            CodedException2;

    boolean isEnd() throws util.exception.ClientException, ProviderException,
            ClientException,
            CodedException2;

    int readTag() throws ClientException, ProviderException, util.exception.ClientException, CodedException2;
}
