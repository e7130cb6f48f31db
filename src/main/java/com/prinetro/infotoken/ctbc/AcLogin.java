/*
 * Login screen that sends either a typed username and password or a biometric check through
 * AppState.apiClient.login. initData looks up the views, sets up the biometric prompt and attaches
 * the click and text listeners. Text watchers keep the login button enabled only while both fields
 * hold at least six characters. The outcome comes back through onDataReceived or logThrowable
 * under the "SERVICE_LOGIN_USER" name: success stores the returned tokens in PrefsHelper and opens
 * AcDashboard as a fresh task, and failure shows a dialog. onPause reads userNameField, so
 * initData must have run before it.
 */
package com.prinetro.infotoken.ctbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

import util.dialog.DialogHelper;
import util.input.InputHelper;
import util.progress.ProgressDialogHelper;
import util.log.DebugLog;
import util.model.ErrorResponse;
import util.model.TokenResponse;
import util.security.SecureEncoder;
import util.support.NativeLoader;

public class AcLogin extends BaseActivity {

    ImageButton fingerprintButton;
    Button loginButton;
    private EditText userNameField, passwordField;
    ImageView showPassButton;

    /**
     * Returns the raw BiometricManager.canAuthenticate() code unchanged; initData compares it
     * against 0 and 11.
     */
    private int canUseBiometric() {
        BiometricManager biometricManager = BiometricManager.from(this);
        return biometricManager.canAuthenticate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only the layout is handed to BaseActivity.onBaseCreate here; the views are looked up in
        // initData.
        super.onBaseCreate(savedInstanceState, R.layout.ac_login);
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard when leaving the screen, using the username field's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(userNameField.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPermissionsGranted() {
    }

    @Override
    public void initData() {
        userNameField = findViewById(R.id.etUserName);
        passwordField = findViewById(R.id.etPassword);
        fingerprintButton = findViewById(R.id.btnFp);
        loginButton = findViewById(R.id.btnLogin);
        showPassButton = findViewById(R.id.show_pass_btn);


        // Each field gets its own alphanumeric key listener and a 12-character limit, so input is
        // capped at 12 while the watchers below require at least 6.
        KeyListener keyListener = InputHelper.alphanumericKeyListener();
        userNameField.setKeyListener(keyListener);

        InputHelper.setMaxLength(userNameField, 12);

        KeyListener keyListenerpswd = InputHelper.alphanumericKeyListener();
        passwordField.setKeyListener(keyListenerpswd);

        InputHelper.setMaxLength(passwordField, 12);
        // The password field starts disabled; the username watcher enables it once the username
        // reaches six characters and disables it again if the username drops below six.
        passwordField.setEnabled(false);
        int resultI = canUseBiometric();
        // 11: no biometrics enrolled, 0: biometric authentication available
        if (resultI == 11) {
            // With nothing enrolled, only a toast is shown, and the fingerprint button keeps
            // whatever visibility the layout gave it.
            Toast.makeText(this, "tidak ada fingger print yang terdaftar", Toast.LENGTH_SHORT).show();
        } else {
            if (resultI == 0) {
                // Even with biometrics available, the button is hidden when the stored
                // access_token equals AppState.loginTokenKey, ignoring case. AcOTP stores that key
                // under access_token when the server returns it as an error code.
                String token = PrefsHelper.getString("access_token", "");
                if (token.equalsIgnoreCase(AppState.loginTokenKey)) {
                    fingerprintButton.setVisibility(View.GONE);
                }
            } else {
                // Any other result code hides the button.
                fingerprintButton.setVisibility(View.GONE);
            }
        }


        Executor executor = ContextCompat.getMainExecutor(this);
        // The prompt is bound to this activity and runs its callbacks on the main executor, so
        // they may touch views directly.
        BiometricPrompt biometricPrompt = new BiometricPrompt(AcLogin.this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // 13: the negative button was pressed
                if (errorCode != 13) {
                    // Any error other than the cancel button hides the fingerprint button for the
                    // rest of this screen and shows a dialog that reports its dismissal back to
                    // this activity.
                    fingerprintButton.setVisibility(View.GONE);
                    DialogHelper.show(AcLogin.this, 4097,  getString(R.string.app_name), getString(R.string.e_message_fp_button), getString(R.string.btn_ok),AcLogin.this);
                }

            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult resultCode) {
                // Biometric login puts the value from SecureEncoder.getKey in the username slot
                // and its encoded form in the password slot, with the same "password" argument as
                // the form path but source "bio".
                String secretKey = SecureEncoder.getKey();
                DebugLog.info("XXXXXXXXXXXXXXXXXXXXXX ");
                // The progress dialog is shown before the request, and both response handlers
                // dismiss it first.
                ProgressDialogHelper.show(AcLogin.this, "Loading", AcLogin.this, 30000);
                String firstData = SecureEncoder.encode(secretKey);
                AppState.apiClient.login(PrefsHelper.getString("login_token", ""), secretKey, firstData, AppState.deviceId, "password", "bio");

                super.onAuthenticationSucceeded(resultCode);
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
            }

        });

        // Prompt text comes from string resources, except the negative button. A press on that
        // button arrives in onAuthenticationError with code 13 and is ignored there.
        BiometricPrompt.PromptInfo.Builder promptInfoBuilder = new BiometricPrompt.PromptInfo.Builder();
        promptInfoBuilder.setTitle(getString(R.string.app_name));
        promptInfoBuilder.setSubtitle(getString(R.string.fpsubTitle));
        promptInfoBuilder.setDescription(getString(R.string.fpdesc));
        promptInfoBuilder.setNegativeButtonText("cancel");
        BiometricPrompt.PromptInfo promptInfo = promptInfoBuilder.build();
        fingerprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap starts a new authentication with the same prompt info.
                biometricPrompt.authenticate(promptInfo);
            }
        });

        // Masking is set explicitly so that the toggle below can compare against the
        // PasswordTransformationMethod singleton.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.show_pass_btn) {
                    // A masked field becomes plain text with the show icon; any other state
                    // becomes masked with the hide icon.
                    if (passwordField.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                        passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        ((ImageView) v).setImageResource(R.drawable.ic_show_passwd);
                    } else {
                        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        ((ImageView) v).setImageResource(R.drawable.ic_hide_password);
                    }
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The username is checked before the password, so with both empty only the
                // username shows an error and takes focus.
                if (userNameField.getText().toString().isEmpty()) {
                    userNameField.setError("Username tidak boleh kosong");
                    userNameField.requestFocus();
                } else {
                    if (passwordField.getText().toString().isEmpty()) {
                        passwordField.setError("password tidak boleh kosong");
                        passwordField.requestFocus();
                    } else {
                        ProgressDialogHelper.show(AcLogin.this, "Loading", AcLogin.this, 30000);
                        // Only the password is encoded; the username is sent as typed, with source
                        // "form".
                        AppState.apiClient.login(PrefsHelper.getString("login_token", ""), userNameField.getText().toString(), SecureEncoder.encode(passwordField.getText().toString()), AppState.deviceId, "password", "form");
                    }
                }
            }
        });
        userNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every username edit. Example: username "user01" (6 characters) with
                // password "12345" (5) leaves the button grey and disabled; typing a sixth
                // password character makes the password watcher enable it.
                passwordField.setEnabled(userNameField.getText().toString().length() >= 6);
                if (userNameField.getText().toString().length() >= 6 && passwordField.getText().toString().length() >= 6) {
                    loginButton.setBackgroundColor(NativeLoader.getContext().getResources().getColor(R.color.colorPrimary));
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackgroundColor(NativeLoader.getContext().getResources().getColor(R.color.colorGrey));
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rule as the username watcher, but this one never changes whether the
                // password field is enabled.
                if (userNameField.getText().toString().length() >= 6 && passwordField.getText().toString().length() >= 6) {
                    loginButton.setBackgroundColor(NativeLoader.getContext().getResources().getColor(R.color.colorPrimary));
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setBackgroundColor(NativeLoader.getContext().getResources().getColor(R.color.colorGrey));
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        setHeaderMode(8);
    }

    @Override
    public void logThrowable(String whichService, Object throwable) {
        // The progress dialog from either login path is dismissed first, whatever the service.
        ProgressDialogHelper.dismiss();
        if (whichService.equals("SERVICE_LOGIN_USER")) {
            try {
                // A throwable that is not an ErrorResponse throws ClassCastException and ends in
                // the generic unknown-error dialog in the catch; a null ErrorResponse shows
                // nothing.
                ErrorResponse errorResponse = (ErrorResponse) throwable;
                if (errorResponse != null) {
                    if (errorResponse.getErrorDescription() != null) {
                        // A description equal to the connection_error string gets its own dialog
                        // id. Any other description is shown as it is, and a missing one falls
                        // back to error_unknown_desc.
                        if (!errorResponse.getErrorDescription().equalsIgnoreCase(getString(R.string.connection_error))) {
                            DialogHelper.show(this, 4103, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok),this);
                        } else {
                            DialogHelper.show(this, 0x106, getString(R.string.app_name), getString(R.string.connection_error), getString(R.string.btn_ok),this);
                        }
                    } else {
                        DialogHelper.show(this, 4103, getString(R.string.app_name), getString(R.string.error_unknown_desc), getString(R.string.btn_ok),this);
                    }
                }
            } catch (Exception e) {
                DialogHelper.show(this, 4103, getString(R.string.app_name), getString(R.string.error_unknown_desc), getString(R.string.btn_ok),this);
            }
        } else {
            // Errors from other services fall through to BaseActivity's handling.
            super.logThrowable(whichService, throwable);
        }

    }

    @Override
    public void onDataReceived(String whichService, Object aResponse) {
        ProgressDialogHelper.dismiss();
        // A login response that is not a TokenResponse skips token storage and navigation and only
        // reaches the base handler.
        if (whichService.equals("SERVICE_LOGIN_USER") && aResponse instanceof TokenResponse) {

            TokenResponse tokenResponse = (TokenResponse) aResponse;

            // All four token fields are saved before navigating. The stored login_token is sent
            // again with every later login call from this screen.
            PrefsHelper.saveString("access_token", tokenResponse.getAccessToken());
            PrefsHelper.saveString("login_token", tokenResponse.getLoginToken());
            PrefsHelper.saveString("refresh_token", tokenResponse.getRefreshToken());
            PrefsHelper.saveString("token_type", tokenResponse.getTokenType());

            intent = new Intent();
            // NEW_TASK together with CLEAR_TASK removes this login screen from the back stack, so
            // Back from the dashboard does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, AcDashboard.class);
            startActivity(intent);
        }

        // The base handler runs for every response, including successful logins.
        super.onDataReceived(whichService, aResponse);
    }

    @Override
    public void onDialogDismissed(int dialogID, Object o) {
        // Closes the shown dialog before the base class reacts to the dismissal id.
        DialogHelper.dismiss();
        super.onDialogDismissed(dialogID, o);
    }
}
