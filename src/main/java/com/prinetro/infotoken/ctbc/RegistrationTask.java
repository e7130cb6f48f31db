package com.prinetro.infotoken.ctbc;

import util.config.ConfigValue;
import util.securestore.SecureTokenStore;

/**
 * Personalizes a newly verified token in the SDK's store, then asks the bank to provision it; the
 * answer reaches the registration screen.
 */
public class RegistrationTask {
    private final SecureTokenStore store;
    private final String deviceId;
    private final ConfigValue key;
    private final BaseActivity screen;

    public RegistrationTask(SecureTokenStore store, String deviceId, ConfigValue key, BaseActivity screen) {
        this.store = store;
        this.deviceId = deviceId;
        this.key = key;
        this.screen = screen;
    }

    public void personalize() {
        store.personalize(deviceId, key);
        AppState.apiClient.setContext(screen);
        AppState.apiClient.verifyProvisioning(AppState.requestJson);
    }
}
