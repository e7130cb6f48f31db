/*
 * Thrown by BufferedCipher when the output array lacks room for the result.
 */
package util.crypto2;

public class OutputOverflowException extends CipherStateException {
    public OutputOverflowException(String message) {
        super(message);
    }
}
