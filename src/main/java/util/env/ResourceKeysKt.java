/*
 * Loads, revokes or clears session bytes held by SessionManager under a name that decodeLiteral
 * builds at run time. release and clear both flush SecureChannel before touching the session. If
 * flushAll throws in release, revoke is not reached, while clear swallows flush failures so
 * clearSession still runs.
 */
package util.env;

import java.io.IOException;
import util.bits.BitShuffle;
import util.provider.ProviderException;
import util.session.SessionManager;

public final class ResourceKeysKt {
    private static long xorKey = -8230111399581160937L;

    public static byte[] loadKey() throws ProviderException, CodedException2 {
        return SessionManager.getSessionBytes(decodeLiteral("").intern());
    }

    public static void release() throws IOException {
        SecureChannel.INSTANCE.flushAll();
        SessionManager.revoke(decodeLiteral("").intern());
    }

    public static void clear() {
        try {
            SecureChannel.INSTANCE.flushAll();
        } catch (Throwable ignored) {
            // failures while flushing are ignored
        }
        SessionManager.clearSession();
    }

    private static String decodeLiteral(String str) {
        char[] chars;
        if (str != null) {
            chars = str.toCharArray();
        } else {
            chars = null;
        }
        char[] decoded = BitShuffle.permute(xorKey, chars);
        // the first four characters are the key for the rest
        for (int i = 4; i < decoded.length; i++) {
            // Only indices from 4 on change, so the first four characters stay intact as key
            // material; for i=5 the char is XORed with decoded[1] and xorKey times 1, truncated to
            // char.
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ ((i - 4) * xorKey));
        }
        // The four key characters are dropped from the returned string.
        return new String(decoded, 4, decoded.length - 4);
    }
}
