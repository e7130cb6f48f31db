package util.access;

import util.support.FormattedRuntimeException;

/**
 * The SDK is locked and refuses the call.
 */
public class AccessException extends FormattedRuntimeException {

    public AccessException(String message) {
        super(message, new Object[0]);
    }
}
