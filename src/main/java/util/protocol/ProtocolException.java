package util.protocol;

/**
 * A provisioning answer broke the protocol.
 */
public class ProtocolException extends RuntimeException {
}
