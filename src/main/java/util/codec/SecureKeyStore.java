package util.codec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import util.support.NativeLoader;

/**
 * Keeps sealed key records under a name, in the application's private preferences.
 */
class SecureKeyStore {

    private final String name;

    SecureKeyStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return NativeLoader.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    boolean hasSecret(String key) {
        return prefs().contains(key);
    }

    /** The record stored under the key, or null. */
    byte[] readSecret(String key) {
        String value = prefs().getString(key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    void writeSecret(String key, byte[] record) {
        prefs().edit().putString(key, Base64.encodeToString(record, Base64.NO_WRAP)).commit();
    }

    void updateSecret(String key, byte[] record) {
        writeSecret(key, record);
    }

    void clear() {
        prefs().edit().clear().commit();
    }
}
