package util.keystore;

import java.security.KeyStore;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import util.exception.ClientException;
import util.registry.KeyRegistry;

/** The key containers of the Android key store. */
public class DefaultKeyRegistry implements KeyRegistry {

    private KeyStore open() throws ClientException {
        try {
            KeyStore store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            return store;
        } catch (Exception e) {
            throw new ClientException(3101, e, e.toString());
        }
    }

    @Override
    public Set<String> keys() throws ClientException {
        try {
            return new HashSet<>(Collections.list(open().aliases()));
        } catch (java.security.KeyStoreException e) {
            throw new ClientException(3101, e, e.toString());
        }
    }

    @Override
    public boolean contains(String container) throws ClientException {
        try {
            return open().containsAlias(container);
        } catch (java.security.KeyStoreException e) {
            throw new ClientException(3101, e, e.toString());
        }
    }
}
