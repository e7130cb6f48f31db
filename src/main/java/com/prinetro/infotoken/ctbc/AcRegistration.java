/*
 * Registration screen that collects company ID, user ID and registration code, checks them and
 * sends a company-validation request through AppState.apiClient. Replies come back through
 * onDataReceived and logThrowable, keyed by request code. On success it opens the OTP verification
 * screen and passes the server code, the note and the three entered values as extras. The
 * requestJson field is shared between the click handler and the refresh-token branch, so a
 * refreshed session can resend the same body. The cipher provider is closed in onPause and set up
 * again in onResume, and every touch restarts the idle timer.
 */
package com.prinetro.infotoken.ctbc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import org.json.JSONException;
import org.json.JSONObject;

import util.cipher.CipherProvider;
import util.provider.ProviderException;
import util.dialog.DialogHelper;
import util.security.SecureEncoder;
import util.idle.IdleTimer;
import util.input.InputHelper;
import util.listener.ApiListener;
import util.log.DebugLog;
import util.model.ErrorResponse;
import util.model.TokenResponse;
import util.progress.ProgressDialogHelper;

public class AcRegistration extends BaseActivity implements ApiListener {
    private EditText regCodeInput, companyIdInput, userIdInput;
    private Button provisionButton;
    private TextView logView;
    Toolbar toolbar;
    /**
     * Kept as a field, not a local, so the SERVICE_REFRESH_TOKEN_USER branch in onDataReceived can
     * send the identical request again.
     */
    JSONObject requestJson;
    private View tokenInfoView;
    private View tokenContainer;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Restarts the idle timer for every touch, including the one swallowed just below.
        IdleTimer.restart(this);
        DebugLog.info(event.getAction()+" onTouch");
        // An event with action code 262 is consumed here: returning false stops it from being
        // passed on to any view.
        if(event.getAction() == 262){
            return false;
        }
        // On a press that falls outside the focused EditText's global visible rect, the keyboard
        // is hidden and focus is cleared, so tapping blank space dismisses input.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }
        // Still dispatched normally so the tap reaches whatever view was touched.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void showIdleTimeout() {
        // Nothing is shown once the activity is finishing; otherwise the dialog is posted to the
        // UI thread whatever thread called this.
        if(isFinishing())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String loginToken = PrefsHelper.getString("login_token","");
                // The timeout dialog (code 4115) appears only when a login token is stored; with
                // the empty default nothing is shown.
                if(!loginToken.equals("")) {
                    DialogHelper.show(AcRegistration.this, 4115, getString(R.string.app_name), getString(R.string.idlel_timeout_login), getString(R.string.btn_ok), AcRegistration.this);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState, R.layout.ac_registration);

        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("");
        setupToolbar(toolbar);

        regCodeInput = (EditText) findViewById(R.id.etRegCode);
        companyIdInput = (EditText) findViewById(R.id.etCompanyID);
        userIdInput = (EditText) findViewById(R.id.etUserID);
        Button getOtpButton = (Button) findViewById(R.id.getOtp);

        tokenInfoView = findViewById(R.id.token_info);
        final TextView dcvTokenView = findViewById(R.id.dcv_token);
        logView = findViewById(R.id.log);
        logView.setMovementMethod(new ScrollingMovementMethod());
        final TextView countdownH = findViewById(R.id.countdown_h);
        final TextView countdownM = findViewById(R.id.countdown_m);
        final TextView countdownS = findViewById(R.id.countdown_s);
        final ProgressBar progressBar = findViewById(R.id.token_progress);
        tokenContainer = findViewById(R.id.token_container);
        provisionButton = findViewById(R.id.provision);
        // Both token views start invisible.
        tokenContainer.setVisibility(View.INVISIBLE);
        tokenInfoView.setVisibility(View.INVISIBLE);
        IdleTimer.restart(this);

        // Each field accepts only alphanumeric keys, with lengths capped at 30, 30 and 10
        // characters.
        companyIdInput.setKeyListener(InputHelper.alphanumericKeyListener());
        InputHelper.setMaxLength(companyIdInput, 30);

        userIdInput.setKeyListener(InputHelper.alphanumericKeyListener());
        InputHelper.setMaxLength(userIdInput, 30);

        regCodeInput.setKeyListener(InputHelper.alphanumericKeyListener());
        InputHelper.setMaxLength(regCodeInput, 10);

        provisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(regCodeInput);
                hideKeyboard(companyIdInput);
                hideKeyboard(userIdInput);

                // A fresh CryptoHelper is put into shared AppState on every tap, before any
                // validation. The verification screen later uses it to encrypt the stored values.
                AppState.cryptoHelper = new CryptoHelper();

                // Fields are checked in the order company ID, user ID, registration code. Only the
                // first empty one gets an error and focus, and nothing is sent.
                if(TextUtils.isEmpty(companyIdInput.getText())) {
                    companyIdInput.setError("Company ID can't be empty");
                    companyIdInput.requestFocus();
                } else if(TextUtils.isEmpty(userIdInput.getText())) {
                    userIdInput.setError("User ID can't be empty");
                    userIdInput.requestFocus();
                } else if(TextUtils.isEmpty(regCodeInput.getText())) {
                    regCodeInput.setError("Regcode can't be empty");
                    regCodeInput.requestFocus();
                } else {
                    if (!isNetworkAvailable(AcRegistration.this)) {
                        DialogHelper.show(AcRegistration.this, 262, getString(R.string.app_name), getString(R.string.connection_error), getString(R.string.btn_ok), AcRegistration.this);
                    } else {
                        // The progress dialog stays up until a response callback or the JSON
                        // failure path dismisses it.
                        ProgressDialogHelper.show(AcRegistration.this, "Loading", AcRegistration.this, 30000);
                        requestJson = new JSONObject();
                        try {
                            // Only the registration code goes through SecureEncoder; user and
                            // company IDs are sent as typed.
                            requestJson.put("reg_code", SecureEncoder.encode(regCodeInput.getText().toString()));
                            requestJson.put("user_id", userIdInput.getText().toString());
                            requestJson.put("company_id", companyIdInput.getText().toString());
                            AppState.apiClient.send(requestJson,false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AcRegistration.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                            ProgressDialogHelper.dismiss();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void initData(){

    }

    @Override
    public void initViews(){
        onEventCode(9);
    }

    @Override
    public void initListeners(){

    }

    @Override
    protected void onPermissionsGranted() {
        Toast.makeText(this,"Permission Granted",Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the token manager's cipher provider on every pause; onResume reinitializes it. A
     * failure is only appended to the log view.
     */
    @Override
    public void onPause() {
        try {
            CipherProvider cipherProvider = AppState.tokenManager.getCipherProvider();
            cipherProvider.close();
        } catch (ProviderException e) {
            logView.append("\tPassword Manager Exception.\n");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            CipherProvider cipherProvider = AppState.tokenManager.getCipherProvider();
            // Initializes only when the provider reports it is not ready, so repeated resumes do
            // not set it up twice.
            if (!cipherProvider.isReady()) {
                cipherProvider.initialize();
            }
        } catch (ProviderException e) {
            logView.append(e.getMessage() + "\n");
        }
    }

    @Override
    public void onDataReceived(String reqCode, Object data){
        // The progress dialog is dismissed for every response before branching, and BaseActivity
        // still sees every response at the end.
        ProgressDialogHelper.dismiss();
        // The extra keys here must match the keys that AcRegistrationVerifOTP reads in initData.
        // The entered values are read again from the fields at reply time.
        if(reqCode.equals("SERVICE_COMPANY_VALIDATION")){
            if (data instanceof TokenResponse) {
                TokenResponse tokenResponse = (TokenResponse) data;
                intent = new Intent();
                intent.putExtra("server_code", tokenResponse.getServerCode());
                intent.putExtra("note", tokenResponse.getNote());
                intent.putExtra("companyID", companyIdInput.getText().toString());
                intent.putExtra("regCode", regCodeInput.getText().toString());
                intent.putExtra("userId", userIdInput.getText().toString());
                intent.setClass(AcRegistration.this, AcRegistrationVerifOTP.class);
                startActivity(intent);
            }
        }  else if(reqCode.equals("SERVICE_REFRESH_TOKEN_USER")) {
            if (data instanceof TokenResponse) {
                final TokenResponse refreshTokenResponse = (TokenResponse) data;
                // All three tokens from the refresh reply are stored, replacing the earlier ones.
                PrefsHelper.saveString("access_token", refreshTokenResponse.getAccessToken());
                PrefsHelper.saveString("login_token", refreshTokenResponse.getLoginToken());
                PrefsHelper.saveString("refresh_token", refreshTokenResponse.getRefreshToken());

                // The saved requestJson is resent only when the pending request was company
                // validation; other pending codes are left to BaseActivity.
                if(AppState.pendingData.equals("SERVICE_COMPANY_VALIDATION")) {
                    AppState.apiClient.send(requestJson,false);
                }
            }
        }
        super.onDataReceived(reqCode, data);
    }

    @Override
    public void logThrowable(String reqCode, Object data){
        // Only company-validation errors are handled here; other request codes go to BaseActivity.
        // A null response shows nothing. A failed cast or a null error code falls into the catch
        // and shows the generic unknown-error dialog.
        ProgressDialogHelper.dismiss();
        if(reqCode.equals("SERVICE_COMPANY_VALIDATION")){
            try{
                ErrorResponse errorResponse = (ErrorResponse) data ;
                if(errorResponse != null) {
                    // The login-token and invalid-token error codes both store the error code
                    // under access_token and show dialog 4115 with the server's description.
                    if (errorResponse.getError().equals(AppState.loginTokenKey)) {
                        PrefsHelper.saveString("access_token", errorResponse.getError());
                        DialogHelper.show(this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), AcRegistration.this);
                    } else if (errorResponse.getError().equals(AppState.invalidTokenKey)) {
                        PrefsHelper.saveString("access_token", errorResponse.getError());
                        DialogHelper.show(this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), AcRegistration.this);
                    } else if (errorResponse.getErrorDescription() != null) {
                        // A description that matches the connection-error string, ignoring case,
                        // gets dialog code 262 with the local text. Any other description is shown
                        // as is under code 4103.
                        if(!errorResponse.getErrorDescription().equalsIgnoreCase(getString(R.string.connection_error))) {
                            DialogHelper.show(this, 4103, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), AcRegistration.this);
                        } else {
                            DialogHelper.show(this, 262, getString(R.string.app_name), getString(R.string.connection_error), getString(R.string.btn_ok), AcRegistration.this);
                        }
                    } else {
                        DialogHelper.show(AcRegistration.this,4103,getString(R.string.app_name), getString(R.string.error_unknown_desc),getString(R.string.btn_ok),AcRegistration.this);
                    }
                }
            }catch (Exception ex){
                DialogHelper.show(AcRegistration.this,4103,getString(R.string.app_name), getString(R.string.error_unknown_desc),getString(R.string.btn_ok),AcRegistration.this);
            }
        } else {
            super.logThrowable(reqCode, data);
        }
    }

    @Override
    public void onDialogClosed(int alertCode, Object data) {
        // The dialog is dismissed before BaseActivity handles the alert code.
        DialogHelper.dismiss();
        super.onDialogClosed(alertCode, data);
    }

    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Skips a null field or one with no window token, such as a view not attached to a window.
        if (null != editText && null != editText.getWindowToken()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
