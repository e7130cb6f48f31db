/*
 * Checked base exception for cipher errors that can carry a message.
 */
package util.crypto2;

public class CipherException extends Exception {

	private Throwable cause = null;

	@Override
	public Throwable getCause() {
		return cause;
	}

	public CipherException() {
	}

	public CipherException(String error) {
		super(error);
	}
}
