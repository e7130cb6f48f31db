package util.security;

import util.support.FormattedRuntimeException;

/**
 * The environment failed an integrity check.
 */
public class TamperException extends FormattedRuntimeException {

    public TamperException(String message) {
        super(message, new Object[0]);
    }
}
