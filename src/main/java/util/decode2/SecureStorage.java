package util.decode2;

import java.util.HashSet;
import java.util.Set;

import util.access.AccessException;
import util.crypto6.NativeLoader;
import util.env.SdkManager;
import util.env.SessionGuard;
import util.events.PreferenceStore;
import util.protocol.ProtocolBase;
import util.security.TamperException;

/**
 * Base of the SDK's secure storage: the entry keys kept in a {@link PreferenceStore}, the state
 * of each entry and the checks made before entries are read or written.
 */
public abstract class SecureStorage {

    protected final PreferenceStore entryStore = new PreferenceStore();

    private final Set<String> keysInProgress = new HashSet<>();

    protected void prepareRead() {
        prepareWrite();
        SessionGuard.acquire();
    }

    protected void prepareWrite() {
        if (SdkManager.getLock().isLocked()) {
            throw new AccessException("The SDK is locked");
        }
    }

    protected boolean hasKey(String key) {
        return entryStore.getKeys().contains(key);
    }

    // an entry whose flag is set was written but not yet committed
    protected boolean hasPendingData(String key) {
        return entryStore.readFlag(key);
    }

    protected void commitPendingData(String key, byte[] memo) {
        entryStore.storeFlag(key, entryStore.readValue(key), false);
    }

    // a key listed without a value is left over from an entry that was removed
    protected boolean hasStaleData(String key) {
        return entryStore.readValue(key) == null;
    }

    protected void discardStaleData(String key) {
        entryStore.removePrefix(key);
    }

    protected byte getEntryType(String key) {
        return NativeLoader.openReader(key).readByte();
    }

    protected void failIntegrityCheck(ProtocolBase.Mode mode, String key) {
        throw new TamperException("Integrity check failed in mode " + mode + " for " + key);
    }

    protected Set<String> getKeysInProgress() {
        return keysInProgress;
    }
}
