package util.errors;

public class Failure extends Exception {

    public Failure(String message, Throwable cause) {
        super(message, cause);
    }
}
