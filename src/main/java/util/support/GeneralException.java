package util.support;

public class GeneralException extends FormattedRuntimeException {

    public GeneralException(String message) {
        super(message, new Object[0]);
    }
}
