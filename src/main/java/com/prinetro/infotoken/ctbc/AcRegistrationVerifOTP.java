/*
 * OTP verification step of registration, opened with the company ID, user ID, registration code,
 * server code and note as intent extras. initData wires the views, starts a resend countdown,
 * prepares the cipher provider, registry, secure token store and security policy, and logs the
 * store's capabilities. Entering the sixth digit sends the OTP. A successful check encrypts the
 * identifiers into AppState.settingsStore and starts RegistrationTask.personalize. The later
 * provisioning result writes that record to TokenStore with status "done" or "undone". Resend
 * requests can replace serverCode, and closing the resend-success dialog restarts the countdown.
 */
package com.prinetro.infotoken.ctbc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import util.cipher.CipherProvider;
import util.provider.ProviderException;
import util.config.ConfigValue;
import util.dialog.DialogHelper;
import util.security.SecureEncoder;
import util.factory.PolicyFactory;
import util.identity.IdGenerator;
import util.idle.IdleTimer;
import util.input.InputHelper;
import util.listener.ApiListener;
import util.log.DebugLog;
import util.model.ErrorResponse;
import util.model.TokenRecord;
import util.model.TokenResponse;
import util.policy.SecurityPolicy;
import util.progress.ProgressDialogHelper;
import util.registry2.Registry;
import util.securestore.SecureTokenStore;
import util.securestore.TokenCapabilities;
import util.base.Settings2;
import util.source.TokenSource;
import util.support.CodedException;
import util.support.NativeLoader;
import util.store.TokenStore;

public class AcRegistrationVerifOTP extends BaseActivity implements ApiListener {
    /**
     * Filled from intent extras in initData; serverCode can later be replaced by a resend reply.
     */
    private String companyId, userId, regCode, serverCode, note;
    private SecureTokenStore tokenStore;
    private EditText otpInput;
    Button resendButton;
    TextView descView, headerView, descOtpView, timerView;
    /**
     * Kept as fields so the refresh-token branch can resend the exact body of the request that
     * needed a new session.
     */
    JSONObject resendJson, verifyJson;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Same touch handling as the registration screen: restart the idle timer, swallow action
        // code 262, and hide the keyboard on taps outside the focused field.
        IdleTimer.restart(this);
        DebugLog.info(event.getAction()+" onTouch");
        if(event.getAction() == 262){
            return false;
        }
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
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void showIdleTimeout() {
        // Shows the timeout dialog on the UI thread only when a login token exists and the
        // activity is not finishing.
        if(isFinishing())
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String loginToken = PrefsHelper.getString("login_token","");
                if(!loginToken.equals("")) {
                    DialogHelper.show(AcRegistrationVerifOTP.this, 4115, getString(R.string.app_name), getString(R.string.idlel_timeout_login), getString(R.string.btn_ok), AcRegistrationVerifOTP.this);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState, R.layout.l_ac_verification_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        otpInput = (EditText) findViewById(R.id.et_insert_otp);
        descView = (TextView) findViewById(R.id.tv_desc);
        headerView = (TextView) findViewById(R.id.tv_header);
        descOtpView = (TextView) findViewById(R.id.textDescOtp);
        resendButton = (Button) findViewById(R.id.btnResend);
        timerView = (TextView) findViewById(R.id.textTimer);
        // The OTP field takes at most six digits, which is the length that triggers verification
        // below.
        InputHelper.setMaxLength(otpInput, 6);
        otpInput.setKeyListener(InputHelper.numericKeyListener());
        headerView.setText(getString(R.string.title_verification_reg_code));
        descOtpView.setText(getString(R.string.desc_verification_reg_code));
        resendButton.setText(getString(R.string.btn_resend_verification_reg_code));
        timerView.setVisibility(View.VISIBLE);

        // The constructor disables the resend button and starts ticking at once, so no reference
        // is kept. With 30000 and 1000 the timer shows 00:29 down to 00:00, then re-enables the
        // button one tick later.
        new Countdown(30000, 1000);

        // resend button listener
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOtpResend();
            }
        });

        // otp edittext listener
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Verification runs whenever the text reaches exactly six characters. Deleting a
                // digit and typing another one sends a new request.
                if(otpInput.getText().toString().length() == 6) {
                    verifyOtp();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if(getIntent().getExtras() != null) {
            companyId = getIntent().getExtras().getString("companyID");
            userId = getIntent().getExtras().getString("userId");
            regCode = getIntent().getExtras().getString("regCode");
            serverCode = getIntent().getExtras().getString("server_code");
            note = getIntent().getExtras().getString("note");
            // Literal backslash-n sequences in the server note become real newlines. The note is
            // then wrapped in a centred paragraph and rendered with Html.fromHtml.
            note = note.replace("\\n", "\n");
            String notes = "<p style=\"text-align: center\">" + note + "</p>";
            descView.setText(Html.fromHtml(notes));
        }

        NativeLoader.init(getApplicationContext());

        // Provider failures are ignored here, and setup continues.
        try {
            CipherProvider cipherProvider = AppState.tokenManager.getCipherProvider();
            if (!cipherProvider.isReady()) {
                cipherProvider.initialize();
            }
        } catch (ProviderException e) {
        }

        // The registry is created from the Settings2 instance before the secure store is opened
        // for the current token source. That store is used later for device ID generation and
        // personalization.
        Registry.create(Settings2.getInstance());
        tokenStore = SecureTokenStore.of(TokenSource.current());

        // Capabilities are only written to the debug log; a CodedException is ignored.
        try {
            TokenCapabilities caps = tokenStore.getCapabilities();
            for (String key: caps.getNames()) {
                DebugLog.info( "TOKEN Capability : "+ key + caps.getValue(key));
            }
        } catch (CodedException e) {
        }
        SecurityPolicy.apply(PolicyFactory.create());
        IdleTimer.restart(this);
    }

    @Override
    public void initViews() {
        onEventCode(5);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onPermissionsGranted() {

    }

    @Override
    public void logThrowable(String reqCode, Object data) {
        ProgressDialogHelper.dismiss();
        // Resend and OTP-check errors share this handling. Codes mt1024 and mt1023 get dialog
        // 4116, which opens the dashboard when closed. Token-key errors store the code under
        // access_token. A null code or a failed cast reaches the catch and shows the generic
        // dialog.
        if(reqCode.equals("SERVICE_COMPANY_VALIDATION_RESEND") || reqCode.equals("SERVICE_VERIFY_PROVISIONING_VERIF")){
            try{
                ErrorResponse errorResponse = (ErrorResponse) data ;
                if(errorResponse != null) {
                    if (errorResponse.getErrorDescription() != null) {
                        if(!errorResponse.getErrorDescription().equalsIgnoreCase(getString(R.string.connection_error))) {
                            if(errorResponse.getError().equalsIgnoreCase("mt1024")|| errorResponse.getError().equalsIgnoreCase("mt1023")) {
                                DialogHelper.show(AcRegistrationVerifOTP.this,4116,getString(R.string.app_name), errorResponse.getErrorDescription(),getString(R.string.btn_ok),AcRegistrationVerifOTP.this);
                            } else if( errorResponse.getError().equals(AppState.invalidTokenKey)) {
                                PrefsHelper.saveString("access_token", errorResponse.getError());
                                DialogHelper.show(this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), AcRegistrationVerifOTP.this);
                            } else if(errorResponse.getError().equals(AppState.loginTokenKey)) {
                                PrefsHelper.saveString("access_token", errorResponse.getError());
                                DialogHelper.show(this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), AcRegistrationVerifOTP.this);
                            }else{
                                DialogHelper.show(AcRegistrationVerifOTP.this,4103,getString(R.string.app_name), errorResponse.getErrorDescription(),getString(R.string.btn_ok),AcRegistrationVerifOTP.this);
                            }
                        } else
                            DialogHelper.show(this, 262, getString(R.string.app_name), getString(R.string.connection_error), getString(R.string.btn_ok), AcRegistrationVerifOTP.this);
                    } else {
                        DialogHelper.show(AcRegistrationVerifOTP.this,4103,getString(R.string.app_name), getString(R.string.error_unknown_desc),getString(R.string.btn_ok),AcRegistrationVerifOTP.this);
                    }
                }
            }catch (Exception ex){
                DialogHelper.show(AcRegistrationVerifOTP.this,4103,getString(R.string.app_name), getString(R.string.error_unknown_desc),getString(R.string.btn_ok),AcRegistrationVerifOTP.this);
            }
        } else if (reqCode.equals("SERVICE_VERIFY_PROVISIONING")) {
            saveProvisioning("undone");
        } else {
            super.logThrowable(reqCode, data);
        }
    }

    @Override
    public void onDataReceived(String tag, Object data) {
        ProgressDialogHelper.dismiss();
        // The record is saved as "done" first. The dashboard then starts with NEW_TASK and
        // CLEAR_TASK, which clears the existing task, including both registration screens.
        if(tag.equals("SERVICE_VERIFY_PROVISIONING")) {
            saveProvisioning("done");

            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(AcRegistrationVerifOTP.this, AcDashboard.class);
            startActivity(intent);
            finish();
        } else if(tag.equals("SERVICE_COMPANY_VALIDATION_RESEND")) {
            if (data instanceof TokenResponse) {
                TokenResponse tokenResponse = (TokenResponse) data;
                // The previous server code is kept when the resend reply has none.
                if (tokenResponse.getServerCode() != null) {
                    serverCode = tokenResponse.getServerCode();
                }
                // Closing this dialog (code 4097) restarts the countdown in onDialogClosed.
                DialogHelper.show(AcRegistrationVerifOTP.this,4097,getString(R.string.app_name), getString(R.string.success_verification_reg_code),getString(R.string.btn_ok),AcRegistrationVerifOTP.this);
            }
        } else if(tag.equals("SERVICE_VERIFY_PROVISIONING_VERIF")) {
            // The stored key is looked up by the plain registration code, not the encoded form
            // sent to the server.
            ConfigValue dcvKey = AppState.tokenManager.getStore().find(regCode);

            String deviceId = IdGenerator.generate(tokenStore);

            // Each of the four values is encrypted with AppState.sessionToken by the CryptoHelper
            // created on the registration tap. The ciphertexts form the shared record that
            // saveProvisioning later stores.
            String encrypCompanyId = AppState.cryptoHelper.encrypt(AppState.sessionToken, companyId);
            String encrypUserId = AppState.cryptoHelper.encrypt(AppState.sessionToken, userId);
            String encrypRegCode = AppState.cryptoHelper.encrypt(AppState.sessionToken, regCode);
            String encrypDeviceId = AppState.cryptoHelper.encrypt(AppState.sessionToken, deviceId);

            AppState.settingsStore = new TokenRecord(encrypRegCode,encrypUserId,encrypCompanyId,encrypDeviceId);
            // AppState.requestJson is replaced with a body holding only the encoded registration
            // code before personalization starts.
            AppState.requestJson = new JSONObject();
            try {
                AppState.requestJson.put("reg_code", SecureEncoder.encode(regCode));
                // The task receives the secure store, the generated device ID, the looked-up key
                // and this activity.
                RegistrationTask registrationTask = new RegistrationTask(tokenStore, deviceId, dcvKey, AcRegistrationVerifOTP.this);
                registrationTask.personalize();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(AcRegistrationVerifOTP.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                ProgressDialogHelper.dismiss();
            }
        } else if(tag.equals("SERVICE_REFRESH_TOKEN_USER")) {
            if (data instanceof TokenResponse) {
                final TokenResponse refreshTokenResponse = (TokenResponse) data;
                PrefsHelper.saveString("access_token", refreshTokenResponse.getAccessToken());
                PrefsHelper.saveString("login_token", refreshTokenResponse.getLoginToken());
                PrefsHelper.saveString("refresh_token", refreshTokenResponse.getRefreshToken());

                // After a refresh, the request named by pendingData is resent with its saved body:
                // a resend goes through send with true, an OTP check through sendVerify.
                if(AppState.pendingData.equals("SERVICE_COMPANY_VALIDATION_RESEND")) {
                    AppState.apiClient.send(resendJson,true);
                } else if(AppState.pendingData.equals("SERVICE_VERIFY_PROVISIONING_VERIF")) {
                    AppState.apiClient.sendVerify(verifyJson);
                }
            }
        }
        super.onDataReceived(tag, data);
    }

    private void requestOtpResend() {
        resendJson = new JSONObject();
        // The progress dialog opens before the JSON is built, so the catch closes it again if
        // building fails.
        ProgressDialogHelper.show(AcRegistrationVerifOTP.this, "Loading", AcRegistrationVerifOTP.this, 30000);
        try {
            resendJson.put("reg_code", SecureEncoder.encode(regCode));
            resendJson.put("user_id", userId);
            resendJson.put("company_id", companyId);
            AppState.apiClient.send(resendJson, true);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(AcRegistrationVerifOTP.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            ProgressDialogHelper.dismiss();
        }
    }

    private void verifyOtp() {
        verifyJson = new JSONObject();
        try {
            verifyJson.put("reg_code", SecureEncoder.encode(regCode));
            verifyJson.put("company_id", companyId);
            verifyJson.put("otp", otpInput.getText().toString());
            // The server code is the one from the registration reply, or from the most recent
            // resend that carried one.
            verifyJson.put("server_code", serverCode);
            ProgressDialogHelper.show(AcRegistrationVerifOTP.this,"Loading", AcRegistrationVerifOTP.this,30000);
            AppState.apiClient.sendVerify(verifyJson);
        } catch (JSONException e){
            e.printStackTrace();
            ProgressDialogHelper.dismiss();
        }
    }

    private void saveProvisioning(String status) {
        TokenStore tokenStore = null;
        try {
            // The status is written onto the shared record and the record is inserted. The
            // activity finishes only if the insert succeeds; any exception is only logged, and the
            // store is closed in finally.
            AppState.settingsStore.setStatus(status);
            tokenStore = new TokenStore(AcRegistrationVerifOTP.this);
            tokenStore.insert(AppState.settingsStore);
            finish();
        } catch (Exception e) {
            DebugLog.error(BaseActivity.class.getName() + " onErrorInputSQLite :" + e.toString());
        } finally {
            tokenStore.close();
        }
    }

    @Override
    public void onDialogClosed(int alertCode, Object data) {
        DialogHelper.dismiss();
        // Code 4116 opens the dashboard in a cleared task without finishing here. Code 4097 shows
        // the timer again and starts a new countdown, which disables resend.
        if(alertCode == 4116) {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(AcRegistrationVerifOTP.this, AcDashboard.class);
            startActivity(intent);
        } else if(alertCode == 4097) {
            timerView.setVisibility(View.VISIBLE);
            new Countdown(30000, 1000);
        }
        super.onDialogClosed(alertCode, data);
    }

    /**
     * Resend cooldown driven by a Handler posting one Runnable repeatedly. It disables the resend
     * button while running and re-enables it and hides the timer when time runs out.
     */
    public class Countdown {
        private long millisInFuture;
        private long countDownInterval;

        public Countdown(long millisInFuture, long countDownInterval) {
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
            resendButton.setEnabled(false);
            this.start();
        }

        public void start() {
            // The no-argument Handler binds to the calling thread's Looper. Both call sites run on
            // the UI thread, so the view updates happen there.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    // Example with 30000 and 1000: the first tick leaves 29000 and shows 00:29,
                    // and the tick that leaves 0 shows 00:00. On the next tick 0/1000 is 0, so the
                    // button is enabled and the timer is hidden.
                    if(millisInFuture / 1000 > 0) {
                        millisInFuture = millisInFuture - countDownInterval;
                        // Milliseconds are rounded to whole seconds and reduced mod 60 behind a
                        // fixed "00:" prefix, so only the seconds part is shown.
                        String sec = String.format("%02d", Math.round(millisInFuture / 1000.0) % 60);
                        timerView.setText("00:" + sec);
                        handler.postDelayed(this, countDownInterval);
                    } else {
                        resendButton.setEnabled(true);
                        timerView.setVisibility(View.GONE);
                    }
                }
            };
            handler.postDelayed(runnable,countDownInterval);
        }
    }
}
