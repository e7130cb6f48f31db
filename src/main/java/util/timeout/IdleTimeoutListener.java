package util.timeout;

public interface IdleTimeoutListener {
    void onIdleTimeout();
}
