package com.prinetro.infotoken.ctbc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import util.timeout.IdleTimeoutListener;

/**
 * Base of the nine screens: lays out the screen, keeps the API client pointed at the screen in
 * front, and routes service results and dialog buttons to the screen's overrides.
 */
public abstract class BaseActivity extends CoreActivity implements View.OnClickListener {
    protected Intent intent;
    protected int eventCode;
    protected int headerMode;

    protected void onBaseCreate(Bundle savedInstanceState, int layout) {
        super.onCreate(savedInstanceState);
        AppState.init(this);
        front();
        setContentView(layout);
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        front();
    }

    private void front() {
        AppState.currentActivity = this;
        AppState.apiClient.setContext(this);
    }

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    protected abstract void onPermissionsGranted();

    public void onEventCode(int code) {
        eventCode = code;
    }

    public void setHeaderMode(int mode) {
        headerMode = mode;
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * A touch on any view but a text field hides the keyboard.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                View focus = getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A successful answer of the API client.
     */
    public void onDataReceived(String service, Object result) {
        onServiceSuccess(service, result);
    }

    /**
     * A failed call or an error answer of the API client.
     */
    public void logThrowable(String service, Object result) {
        onServiceError(service, result);
    }

    public void onServiceSuccess(String service, Object result) {
    }

    public void onServiceError(String service, Object result) {
    }

    /**
     * Reached by the idle timer; screens that listen for idle timeouts get onIdleTimeout.
     */
    public void showIdleTimeout() {
        if (this instanceof IdleTimeoutListener) {
            ((IdleTimeoutListener) this).onIdleTimeout();
        }
    }

    // A dialog's button runs onDialogPositive (or onDialogNegative); the positive one then passes
    // through onDialogResult, onDialogClosed and onDialogDismissed, so each screen's override of
    // one of them runs once.

    public void onDialogPositive(int code, Object data) {
        onDialogResult(code, data);
    }

    public void onDialogNegative(int code, Object data) {
    }

    public void onDialogResult(int code, Object data) {
        onDialogClosed(code, data);
    }

    public void onDialogClosed(int code, Object data) {
        onDialogDismissed(code, data);
    }

    /**
     * Dialog 4115 (idle or session expired) leads to login.
     */
    public void onDialogDismissed(int code, Object data) {
        if (code == 4115) {
            intent = new Intent(this, AcLogin.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }
}
