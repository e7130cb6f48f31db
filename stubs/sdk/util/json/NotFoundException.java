package util.json;

/**
 * Stand-in for the SDK's renamed org.json JSONException: a missing key or malformed JSON text.
 */
public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }
}
