package util.security;

import android.util.Base64;

import com.prinetro.infotoken.ctbc.AppState;

import java.nio.charset.StandardCharsets;

import util.crypto.Hasher;

/**
 * Encodes passwords and registration codes before they are sent: Base64 of their SHA-256.
 */
public class SecureEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(new Hasher(text.getBytes(StandardCharsets.UTF_8)).digest(), Base64.NO_WRAP);
    }

    /**
     * The key that stands for the user on a biometric login: this device's id.
     */
    public static String getKey() {
        return AppState.deviceId;
    }
}
