package com.prinetro.infotoken.ctbc;

import android.content.Context;

import util.support.NativeLoader;

/**
 * String values kept in the app's SharedPreferences.
 */
public class PrefsHelper {
    private static final String PREFS = "security_prefs";

    public static String getString(String key, String defaultValue) {
        return NativeLoader.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        NativeLoader.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
