package util.crypto2;

public class CipherRuntimeException extends RuntimeException {

    /**
     * create a CipherRuntimeException with the given message.
     *
     * @param message the message to be carried with the exception.
     */
    public CipherRuntimeException(String message) {
        super(message);
    }
}
