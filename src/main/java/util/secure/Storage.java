package util.secure;

import util.config.ConfigValue;

/**
 * Creates config values from their text.
 */
public interface Storage {
    ConfigValue create(String raw);
}
