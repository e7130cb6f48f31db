package util.exception;

import util.support.CodedException;

/**
 * Coded exception raised with the fixed category 1002.
 */
public class ClientException extends CodedException {

    public ClientException(String message) {
        super(1002, 3100, message);
    }

    public ClientException(int errorCode, Throwable throwable, String message) {
        super(1002, errorCode, throwable, message);
    }

    public ClientException(int errorCode, String message) {
        super(1002, errorCode, message);
    }

    public ClientException(int category, int errorCode, String message) {
        super(category, errorCode, message);
    }

    public ClientException(int category, int errorCode, Throwable throwable, String message) {
        super(category, errorCode, throwable, message);
    }
}
