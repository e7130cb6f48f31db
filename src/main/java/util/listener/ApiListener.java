package util.listener;

/**
 * Receives the API client's results under the name of the service called.
 */
public interface ApiListener {
    void onDataReceived(String service, Object result);

    void logThrowable(String service, Object result);
}
