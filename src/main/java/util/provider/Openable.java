package util.provider;

/**
 * Hands out the object to open.
 */
public interface Openable {
    Openable self();
}
