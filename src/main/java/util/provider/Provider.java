package util.provider;

/**
 * A key provider that a provisioning request runs against.
 */
public interface Provider {
}
