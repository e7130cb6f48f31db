package util.secure;

/**
 * A block of secret bytes that can be copied and wiped.
 */
public interface SessionHandle {
    SessionHandle copyBlock();

    byte[] copyBytes();

    int length();

    void wipe();
}
