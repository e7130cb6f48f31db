package util.client;

/**
 * A client's configuration: its payload and the features it enables.
 */
public interface ClientConfig {

    enum Feature {
        DEVICE_ID,
        SEND,
        LEGACY_ENTRIES
    }

    byte[] getPayload();

    boolean isEnabled(Feature feature);
}
