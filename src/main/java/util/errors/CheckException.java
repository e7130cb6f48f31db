package util.errors;

/** A failed environment check, with its numeric code. */
public class CheckException extends Exception {
    private final int code;

    public CheckException(int code, Throwable cause) {
        super(String.valueOf(code), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
