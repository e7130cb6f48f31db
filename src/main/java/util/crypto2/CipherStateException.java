/*
 * Unchecked exception for invalid cipher state, always built with a message.
 */
package util.crypto2;

public class CipherStateException extends CipherRuntimeException {
    public CipherStateException(String message) {
        super(message);
    }
}
