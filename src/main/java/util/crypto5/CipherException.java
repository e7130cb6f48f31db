package util.crypto5;

public class CipherException extends Exception {

    private final int code;

    public CipherException(String message) {
        this(message, 0);
    }

    public CipherException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
