/*
 * Checked CipherException subtype for setup failures, with or without a message.
 */
package util.crypto2;

public class CipherSetupException extends CipherException {

	public CipherSetupException() {
	}

	public CipherSetupException(String error) {
		super(error);
	}
}
