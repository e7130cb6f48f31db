package util.version;

/**
 * Describes the protocol a provisioning request speaks.
 */
public interface ProtocolDescriptor {
}
