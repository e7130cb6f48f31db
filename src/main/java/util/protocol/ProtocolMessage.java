package util.protocol;

/** A protocol processor; its mode says whether protection runs. */
public interface ProtocolMessage {
    ProtocolBase.Mode getMode();
}
