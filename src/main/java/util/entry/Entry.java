package util.entry;

/**
 * An entry of the SDK's secure storage.
 */
public interface Entry {

    enum Status {
        DEFAULT,
        SESSION
    }
}
