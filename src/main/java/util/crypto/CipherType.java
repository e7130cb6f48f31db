package util.crypto;

/** The kinds of cipher session a factory makes. */
public enum CipherType {
    TEXT,
    STREAM,
    SECURE
}
