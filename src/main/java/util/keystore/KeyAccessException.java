package util.keystore;

import util.exception.ClientException;

/**
 * A key access failure, with its category and code.
 */
public class KeyAccessException extends ClientException {
    public KeyAccessException(int category, int errorCode, String message) {
        super(category, errorCode, message);
    }
}
