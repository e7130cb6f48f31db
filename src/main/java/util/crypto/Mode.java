package util.crypto;

/** The strength a stored key is derived with; DEFAULT where none is set. */
public enum Mode {
    LOW,
    MEDIUM,
    HIGH,
    DEFAULT
}
