package util.service;

/**
 * The SDK's service is not available on this device.
 */
public class UnavailableException extends RuntimeException {
}
