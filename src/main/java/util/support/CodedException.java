package util.support;

/**
 * A failure of the SDK with its category code and the sub-code of the fault.
 */
public class CodedException extends FormattedRuntimeException {
    private final int code;
    private final int subCode;

    public CodedException(int code, int subCode, String message) {
        super(message, new Object[0]);
        this.code = code;
        this.subCode = subCode;
    }

    public CodedException(int code, int subCode, Throwable cause, String message, Object... args) {
        super(cause, message, args);
        this.code = code;
        this.subCode = subCode;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }
}
