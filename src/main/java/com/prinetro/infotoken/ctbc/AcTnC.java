/*
 * Shows a terms page in a WebView with a progress bar until loading finishes, and opens
 * AcUserRegister when the next button is tapped. initData binds the views and handlers and
 * initListeners starts the page load, so initListeners relies on initData having already assigned
 * webView.
 */
package com.prinetro.infotoken.ctbc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AcTnC extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState, R.layout.ac_tnc);
    }

    @Override
    protected void onPermissionsGranted() {

    }

    @Override
    public void initData() {
        webView = findViewById(R.id.html_content_tnc);
        progressBar = findViewById(R.id.progressBar1);
        // The progress bar is hidden only once a page finishes; onPageStarted adds nothing over
        // the default behaviour.
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Each tap starts a new registration screen without finishing this one, so back returns
        // here.
        findViewById(R.id.btnNext).setOnClickListener((v) -> {
            intent = new Intent();
            intent.setClass(AcTnC.this, AcUserRegister.class);
            startActivity(intent);
        });
    }

    @Override
    public void initListeners() {
        webView.loadUrl("https://www.bank.example/mobile-security-token-tnc.html");
    }

    @Override
    public void initViews() {
        onEventCode(5);
    }
}
