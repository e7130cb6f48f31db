package com.prinetro.infotoken.ctbc;

import android.app.Activity;

import org.json.JSONObject;

import java.util.UUID;

import util.model.TokenRecord;
import util.runtime.TokenRuntime;
import util.service.JsonServiceHandler;
import util.support.NativeLoader;
import util.token.TokenManager;

/**
 * State shared by the screens and util, set up by {@link #init} when the first screen starts.
 */
public class AppState {
    public static JsonServiceHandler apiClient;
    public static String deviceId;
    public static String dbName = "token.db";
    public static int dbVersion = 1;
    public static Activity currentActivity;
    /** Error code of an expired access token. */
    public static String loginTokenKey = "token_expired";
    /** Error code of an unknown access token. */
    public static String invalidTokenKey = "invalid_token";
    public static String pendingData = "";
    public static JSONObject requestJson = new JSONObject();
    public static String userName;
    public static String tokenSerial;
    public static String authToken;
    /** Key of the stored token rows; kept in the preferences so it outlives the process. */
    public static String sessionToken;
    public static CryptoHelper cryptoHelper = new CryptoHelper();
    public static int counter;
    public static TokenRecord settingsStore;
    public static TokenManager tokenManager;

    static void init(Activity activity) {
        if (apiClient != null) {
            return;
        }
        NativeLoader.init(activity.getApplicationContext());
        deviceId = storedKey("device_id");
        sessionToken = storedKey("session_token");
        tokenManager = TokenManager.getInstance(TokenRuntime.current());
        apiClient = new JsonServiceHandler(activity.getString(R.string.base_url), activity);
    }

    private static String storedKey(String name) {
        String value = PrefsHelper.getString(name, "");
        if (value.isEmpty()) {
            value = UUID.randomUUID().toString();
            PrefsHelper.saveString(name, value);
        }
        return value;
    }
}
