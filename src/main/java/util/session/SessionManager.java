/*
 * Keeps a single EncryptedBlob session in static state, built from bytes the SDK's session channel
 * returns for a request id. getSessionBytes calls loadSession, which on first use creates the
 * singleton and registers it as an observer of the SDK session source. loadSession then opens a
 * SessionHandle, copies its bytes into a new blob and wipes the handle. clearSession releases the
 * blob and unregisters the singleton, and revoke does the same before asking the channel to remove
 * the remote session. update clears the session when a matching string notification arrives. All
 * fields are static and shared, and only update is synchronized.
 */
package util.session;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import util.events.ChannelApi;
import util.events.EventHub;
import util.cipher3.EncryptedBlob;
import util.secure.SessionHandle;
import util.provider.ProviderException;
import util.env.CodedException2;
import util.env.SdkManager;

public final class SessionManager implements Observer {

    /**
     * Stays null until loadSession builds it, and becomes null again after clearSession.
     */
    protected static EncryptedBlob session;
    /**
     * Assigned in the constructor; clearSession uses it to unregister the singleton.
     */
    protected static EventHub sessionSource;

    private static SessionManager instance;
    // counter and pairedCounter only feed parity checks; a wrong parity ends in a runtime exception
    private static int counter = 1;

    /**
     * Registering here is what lets update receive notifications. The cast assumes the SDK session
     * is an EventHub.
     */
    protected SessionManager() {
        sessionSource = (EventHub) SdkManager.getInstance().getSession();
        sessionSource.addObserver(this);
    }

    /**
     * Loads the session if needed and then reads the payload of the cached blob. Any failure from
     * loadSession propagates to the caller.
     */
    public static byte[] getSessionBytes(String requestId) throws ProviderException, CodedException2 {
        int step = pairedCounter + 115 - 1;
        int mixed = ~step + ((step & ~0) << 1);
        counter = mixed % 128;
        SessionManager.loadSession(requestId);
        byte[] payload = session.readPayload();
        int mirror = pairedCounter;
        int high = mirror | 0x67;
        int result = (high << 1) - ~-(~(mirror & 0x67) & high) - 1;
        counter = result % 128;
        return payload;
    }

    /**
     * Does real work only while no session is cached; when one already exists, requestId is
     * ignored.
     */
    protected static void loadSession(String requestId) throws ProviderException, CodedException2 {
        try {
            int entry = counter + 105;
            pairedCounter = entry % 128;
            if (entry % 2 != 0) {
                int trap = 75 / 0;
            }
            SessionHandle accessor = null;
            // For example, a call with id "a" followed by one with id "b" returns the blob built
            // for "a" both times, until clearSession runs.
            if (session == null) {
                if (instance == null) {
                    instance = new SessionManager();
                    int current = pairedCounter;
                    int lowBits = current & 7;
                    int highBits = current ^ 7 | lowBits;
                    int total = (lowBits & highBits) + (highBits | lowBits);
                    counter = total % 128;
                }
                accessor = ((ChannelApi) SdkManager.getInstance().getSession()).openSession(requestId);
                // If building the blob fails, the handle is wiped before the throwable is
                // rethrown, so the copied bytes do not remain in it.
                try {
                    session = new EncryptedBlob(accessor.copyBytes(), true);
                } catch (Throwable t) {
                    SessionHandle acquired = accessor;
                    if (acquired != null) {
                        acquired.wipe();
                        int step = pairedCounter + 18 - 1;
                        counter = step % 128;
                    }
                    throw t;
                }
                int mirror = pairedCounter;
                int mixed = (mirror & ~0x1f | ~mirror & 0x1f) - ~-(-((mirror & 0x1f) << 1)) - 1;
                counter = mixed % 128;
            }
            // The accessor is non-null only when this call built the blob, and it is wiped once
            // its bytes have been copied.
            if (accessor != null) {
                int step = pairedCounter + 81 - 1;
                int mixed = ((step | 0xffffffff) << 1) - ~step;
                counter = mixed % 128;
                boolean even = mixed % 2 == 0;
                accessor.wipe();
                if (even) {
                    int length = ((Object[]) null).length;
                }
            }
            int last = pairedCounter;
            int low = last & 0x2d;
            int high = last | 0x2d;
            int sum = ((low | high) << 1) - (high ^ low);
            counter = sum % 128;
            if (sum % 2 == 0) {
                int trap = 33 / 0;
            }
        } catch (Throwable t) {
            // sneakyThrow lets checked ProviderException and CodedException2 pass through
            // unwrapped, even though they are caught as Throwable.
            throw sneakyThrow(t);
        }
    }

    /**
     * Clears locally first, so the cached blob is gone even when the remote removal fails.
     */
    public static void revoke(String requestId) throws IOException {
        int mirror = pairedCounter;
        int low = mirror & 1;
        int high = mirror ^ 1 | low;
        int sum = (low ^ high) + ((high & low) << 1);
        counter = sum % 128;
        clearSession();
        try {
            ((ChannelApi) SdkManager.getInstance().getSession()).removeSession(requestId);
            int current = counter;
            int lowBits = current & 0x6f;
            int highBits = current ^ 0x6f | lowBits;
            int total = (lowBits & highBits) + (highBits | lowBits);
            pairedCounter = total % 128;
        } catch (ProviderException e) {
            // the local session is already cleared
        }

        int last = pairedCounter;
        int lowLast = last & 0x53;
        int shifted = (last ^ 0x53 | lowLast) << 1;
        int negated = -((last | 0x53) & ~lowLast);
        int result = ((shifted | negated) << 1) - (negated ^ shifted);
        counter = result % 128;
    }

    /**
     * Does nothing when no session is cached, so calling it repeatedly is harmless.
     */
    public static void clearSession() {
        int mirror = pairedCounter;
        int mixed = ((mirror | 0x21) << 1) - (mirror ^ 0x21);
        counter = mixed % 128;
        if (session != null) {
            int step = pairedCounter + 66 - 1;
            counter = step % 128;
            session.release();
            session = null;
            // Must run before instance is set to null; otherwise a null observer would be passed
            // to deleteObserver.
            sessionSource.deleteObserver(instance);
            instance = null;
            if (step % 2 == 0) {
                int trap = 49 / 0;
            }
            int current = pairedCounter;
            int doubled = ((current | 0x10) << 1) - (current ^ 0x10);
            int adjusted = ((doubled | 0xffffffff) << 1) - ~doubled;
            counter = adjusted % 128;
        }
        int last = pairedCounter;
        int low = last & 0x61;
        int high = -(-(last ^ 0x61 | low));
        int sum = (low ^ high) + ((high & low) << 1);
        counter = sum % 128;
    }

    /**
     * Ignores notifications that are not Strings. The string is compared with a value from
     * decodeString whose shift argument, 127 or 121, depends on the parity of the counter.
     */
    @Override
    public synchronized void update(Observable observable, Object data) {
        int step = pairedCounter + 25;
        counter = step % 128;
        if (data instanceof String) {
            int next = counter + 25;
            pairedCounter = next % 128;
            boolean matches = next % 2 == 0
                    ? ((String) data).equals(decodeString(null, null, "", 127).intern())
                    : ((String) data).equals(decodeString(null, null, "", 121).intern());
            if (matches) {
                clearSession();
            }
        }
        int last = counter + 81;
        pairedCounter = last % 128;
        if (last % 2 == 0) {
            return;
        }
        int trap = 98 / 0;
    }

    /**
     * decodeInputChars, decodeTable, decodeBase and decodeKeyBytes configure decodeString and are
     * set only in initStatics.
     */
    private static boolean decodeInputChars;
    private static char[] decodeTable;
    private static int decodeBase;
    private static boolean decodeKeyBytes;
    private static int pairedCounter;

    static {
        // Runs before the fields are used, so decodeString's table, base and flags are ready.
        initStatics();
        SessionManager.session = null;
        SessionManager.sessionSource = null;
        int seed = counter;
        int sum = (seed & 0xb) + (seed | 0xb);
        pairedCounter = sum % 128;
    }

    /**
     * Builds the output in reverse order from one of three sources: the key bytes when
     * decodeKeyBytes is set, the mapping when decodeInputChars is clear, and the input characters
     * otherwise. Each source value is shifted by the shift argument, used as an index into
     * decodeTable, and the entry found there is reduced by decodeBase. Because initStatics sets
     * both flags to true, the key-bytes branch is the one that runs.
     */
    private static String decodeString(String input, int[] mapping, String key, int shift) {
        try {
            byte[] keyBytes = (key == null) ? null : key.getBytes("");
            char[] inputChars = null;
            if (input != null) {
                int step = counter + 115;
                pairedCounter = step % 128;
                inputChars = input.toCharArray();
                if (step % 2 != 0) {
                    int trap = 79 / 0;
                }
            }
            char[] characters = SessionManager.decodeTable;
            final int base = SessionManager.decodeBase;
            if (SessionManager.decodeKeyBytes) {
                final char[] temp = new char[keyBytes.length];
                int itemp = 0;
                while (true) {
                    if (itemp >= keyBytes.length) {
                        break;
                    }
                    // Output position i reads source position length-1-i. For three bytes, output
                    // 0 uses byte 2 and output 2 uses byte 0, each offset by shift before the
                    // table lookup.
                    temp[itemp] = (char) ((char) characters[keyBytes[temp.length - 1 - itemp] + shift] - base);
                    itemp++;
                }
                inputChars = temp;
            } else if (!SessionManager.decodeInputChars) {
                final char[] temp = new char[mapping.length];
                int itemp = 0;
                while (true) {
                    if (itemp < mapping.length) {
                        int step = counter + 5;
                        pairedCounter = step % 128;
                        temp[itemp] = (char) ((char) characters[mapping[temp.length - 1 - itemp] - shift] - base);
                        itemp++;
                        continue;
                    }
                    inputChars = temp;
                    break;
                }
            } else {
                final char[] temp = new char[inputChars.length];
                int itemp = 0;
                int start = counter + 57;
                pairedCounter = start % 128;
                while (true) {
                    if (itemp < inputChars.length) {
                        int step = pairedCounter + 5;
                        counter = step % 128;
                        temp[itemp] = (char) ((char) characters[inputChars[temp.length - 1 - itemp] - shift] - base);
                        itemp++;
                        continue;
                    }
                    inputChars = temp;
                    break;
                }
            }
            return new String(inputChars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Called once from the static initializer to set decodeString's base, table and branch flags.
     */
    static void initStatics() {
        decodeBase = 88;
        decodeTable = new char[]{};
        SessionManager.decodeInputChars = true;
        SessionManager.decodeKeyBytes = true;
    }

    // rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked after erasure, so the original throwable is thrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
