package util.keys;

/** Raised when a key cannot be wrapped. */
public class KeyWrapException extends Exception {

    public KeyWrapException(String message) {
        super(message);
    }

    public KeyWrapException(String message, Throwable cause) {
        super(message, cause);
    }
}
