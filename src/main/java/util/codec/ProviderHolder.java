package util.codec;

import util.serial.ByteSink;
import util.sinks.DefaultByteSink;

/**
 * Holds the active byte sink; the default one is returned while none has been set.
 */
public final class ProviderHolder {

        private static ByteSink defaultProvider = new DefaultByteSink();

        private static ByteSink provider = null;

        public static void setProvider(ByteSink p) { provider = p; }

        public static ByteSink getProvider() { return (provider == null) ? defaultProvider : provider; }
}
