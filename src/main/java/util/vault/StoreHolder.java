/*
 * Lazily builds one shared StoreImpl; the synchronized getInstance returns that same Store to
 * every caller.
 */
package util.vault;

public final class StoreHolder {
    private static Store instance;

    public static synchronized Store getInstance() {
        if (instance == null) {
            instance = new StoreImpl();
        }
        return instance;
    }
}
