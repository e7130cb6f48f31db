/*
 * Shows an FAQ web page in a WebView, with a progress bar that is hidden once a page finishes
 * loading and an OK button that closes the screen. The WebView client and settings are configured
 * in initData and the page is loaded in initListeners. Touch handling restarts the idle timer and
 * hides the keyboard for taps outside a focused text field, and the idle timeout shows a dialog
 * while a login token is stored.
 */
package com.prinetro.infotoken.ctbc;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import util.dialog.DialogHelper;
import util.log.DebugLog;
import util.idle.IdleTimer;
import util.timeout.IdleTimeoutListener;

public class AcFaQ extends BaseActivity implements IdleTimeoutListener {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onBaseCreate(savedInstanceState, R.layout.ac_faq);
        IdleTimer.restart(this);

    }

    @Override
    protected void onPermissionsGranted() {

    }

    @Override
    @TargetApi(11)
    public void initData() {

        webView = (WebView) findViewById(R.id.html_content_faq);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);


        // Only onPageFinished acts, hiding the progress bar once a load completes; onPageStarted
        // just calls the base method.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }


        });
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled, and wide-viewport plus overview mode make the page fit the screen
        // width.
        settings.setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void initListeners() {
        webView.loadUrl("https://www.bank.example/mobile-security-token-faq.html");
    }

    @Override
    public void initViews() {
        onEventCode(5);
    }

    /**
     * Restarts the idle timer on each touch and drops event action 262 by returning false; on
     * ACTION_DOWN outside a focused text field the keyboard is hidden and focus cleared before
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        IdleTimer.restart(this);
        DebugLog.info(e.getAction() + " onTouch");
        switch (e.getAction()) {
            case 262: // MotionEvent.ACTION_POINTER_2_UP
                return false;
            case MotionEvent.ACTION_DOWN:
                View v = this.getCurrentFocus();
                if (v instanceof EditText) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        v.clearFocus();

                    }
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Shows the idle-timeout dialog under request code 4115 only while a login token is stored and
     * the screen is not finishing; it is posted to the UI thread.
     */
    @Override
    public void onIdleTimeout() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PrefsHelper.getString("login_token", "").equals("")) {
                    DialogHelper.show(AcFaQ.this, 4115, getString(R.string.app_name), getString(R.string.idlel_timeout_login), getString(R.string.btn_ok), AcFaQ.this);
                }
            }
        });
    }
}
