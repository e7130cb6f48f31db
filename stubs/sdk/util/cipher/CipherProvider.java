package util.cipher;

/**
 * Stand-in for the SDK's cipher provider, which screens open on resume and close on pause.
 */
public class CipherProvider {
    private boolean ready;

    public boolean isReady() {
        return ready;
    }

    public void initialize() {
        ready = true;
    }

    public void close() {
        ready = false;
    }
}
