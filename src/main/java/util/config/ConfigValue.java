package util.config;

import util.secure.SessionHandle;

/**
 * A secret text value held as encoded bytes.
 */
public interface ConfigValue extends SessionHandle {
    ConfigValue copyEncoded();

    int byteLength();
}
