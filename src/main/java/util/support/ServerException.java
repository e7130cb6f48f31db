package util.support;

/**
 * The server's answer could not be read or was refused.
 */
public class ServerException extends FormattedRuntimeException {

    public ServerException(String message) {
        super(message, new Object[0]);
    }

    public ServerException(Throwable cause, String message) {
        super(cause, message);
    }
}
