package util.identity;

import util.events.PreferenceStore;
import util.securestore.SecureTokenStore;

/**
 * The SDK's generator of device names for new tokens; the preference store makes the ids.
 */
public class IdGenerator {

    public static String generate(SecureTokenStore store) {
        return new PreferenceStore().generateId();
    }
}
