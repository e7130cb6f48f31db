package util.support;

/**
 * An unchecked failure whose message is a format filled with its arguments.
 */
public class FormattedRuntimeException extends RuntimeException {

    public FormattedRuntimeException(String format, Object... args) {
        super(format(format, args));
    }

    public FormattedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public FormattedRuntimeException(Throwable cause, String format, Object... args) {
        super(format(format, args), cause);
    }

    private static String format(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
