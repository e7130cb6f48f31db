package util.decode;

import util.support.FormattedRuntimeException;

public class DecodeException extends FormattedRuntimeException {

    public DecodeException(int errorCode, String message, Throwable cause) {
        super(message, cause);
    }

}
