package util.protocol;

/** Base of the protocol processors, with the modes they run in. */
public abstract class ProtocolBase implements ProtocolMessage {

    public enum Mode {
        DEFAULT,
        DISABLED
    }
}
