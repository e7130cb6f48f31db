package util.credential;

import util.config.ConfigException;

/**
 * Logs in with a stored credential.
 */
public interface CredentialAccess {
    void login(String key) throws ConfigException;
}
