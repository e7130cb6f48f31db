package util.protocol;

import util.support.FormattedRuntimeException;

/**
 * The server's provisioning answer was refused or could not be read.
 */
public class SessionException extends FormattedRuntimeException {

    public SessionException(String message) {
        super(message, new Object[0]);
    }
}
