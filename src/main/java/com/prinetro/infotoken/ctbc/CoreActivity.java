package com.prinetro.infotoken.ctbc;

import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the screens: an AppCompatActivity, so screens can set a Toolbar as their action bar and
 * host a BiometricPrompt.
 */
public class CoreActivity extends AppCompatActivity {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClick;

    /**
     * True when called again within half a second of the previous call.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < FAST_CLICK_MS;
        lastClick = now;
        return fast;
    }
}
