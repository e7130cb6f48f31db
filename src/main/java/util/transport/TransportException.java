package util.transport;

/**
 * The channel to the server failed.
 */
public class TransportException extends RuntimeException {
}
