package util.protocol;

/**
 * The provisioning protocol version the loaders speak.
 */
public enum ProtocolVersions {
    // The code's number is not in the source; 3 follows the key blob versions 1 and 2.
    CURRENT(3);

    private final int value;

    ProtocolVersions(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
