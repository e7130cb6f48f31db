package util.protocol;

/**
 * The provisioning protocol version the loaders speak.
 */
public enum ProtocolVersions {
    // The numbers are not in the source: the request dispatcher refuses the legacy and obsolete
    // versions, and the current one follows them.
    LEGACY(1),
    OBSOLETE(2),
    CURRENT(3);

    private final int value;

    ProtocolVersions(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
