package util.config;

import util.support.FormattedRuntimeException;

/**
 * A failure of a configuration call, with its code.
 */
public class ConfigException extends FormattedRuntimeException {
    private final int code;

    public ConfigException(int code, Throwable cause, String message, Object... args) {
        super(cause, message, args);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
