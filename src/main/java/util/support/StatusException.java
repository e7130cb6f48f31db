package util.support;

/**
 * The SDK is in a state that does not allow the call.
 */
public class StatusException extends CodedException {

    public StatusException(int subCode, String message) {
        super(1004, subCode, message);
    }
}
