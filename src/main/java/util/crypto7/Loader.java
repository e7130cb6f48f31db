package util.crypto7;

import util.config.ConfigValue;
import util.crypto3.SecureTokenSource;
import util.env.CodedException2;
import util.errors.Failure;

/**
 * Opens a provisioning envelope for the server and parses the server's answer to it.
 */
public abstract class Loader {

    public abstract Envelope open(ConfigValue secret, String type, byte[] cipherKey, byte[] authKey,
                                  SecureTokenSource tokens) throws Failure, CodedException2;

    public abstract Result parse(Envelope envelope, SecretBuffer secret) throws Failure, CodedException2;
}
