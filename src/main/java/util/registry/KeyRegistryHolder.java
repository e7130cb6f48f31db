/*
 * Creates one shared DefaultKeyRegistry on the first getInstance call and returns it afterward;
 * synchronization makes concurrent first calls receive the same instance.
 */
package util.registry;

import util.keystore.DefaultKeyRegistry;

public final class KeyRegistryHolder {

	private static KeyRegistry instance = null;

	public synchronized static KeyRegistry getInstance() {
		if (instance == null) {
			instance = new DefaultKeyRegistry();
			return instance;
		} else {
			return instance;
		}
	}
}
