package util.keystore;

import util.config.ConfigException;

/**
 * Tells whether a key is held.
 */
public interface KeyAccess {
    boolean verify(String key) throws ConfigException;
}
