/*
 * Collects an email, a username and a password, sends them to the server to register this device,
 * and on success passes the server's note and code to AcVerificationCode. Three text watchers gate
 * the form in order: a valid email enables the username field, a username of at least six
 * characters then enables the password field, and the register button turns on only when all three
 * hold. Tapping register validates again, builds a JSON request and calls the shared api client.
 * The reply comes back through onDataReceived or logThrowable, and each of them dismisses the
 * loading dialog first.
 */
package com.prinetro.infotoken.ctbc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import util.support.NativeLoader;
import util.dialog.DialogHelper;
import util.input.InputHelper;
import util.log.DebugLog;
import util.model.ErrorResponse;
import util.model.TokenResponse;
import util.progress.ProgressDialogHelper;
import util.security.SecureEncoder;
import util.validation.ValidationUtils;

public class AcUserRegister extends BaseActivity {

    Button registerButton;
    ImageView showPassButton;
    private EditText emailField, userNameField, passwordField;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState, R.layout.ac_user_register);
    }

    @Override
    protected void onPermissionsGranted() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {

        emailField = findViewById(R.id.etEmail);
        userNameField = findViewById(R.id.etUserName);
        passwordField = findViewById(R.id.etPassword);
        showPassButton = findViewById(R.id.show_pass_btn);
        registerButton = findViewById(R.id.btnRegister);
        // Email is capped at 50 characters. Username and password take only the alphanumeric key
        // listener and at most 12 characters, so with the six-character minimum in the watchers
        // their usable length is 6 to 12.
        InputHelper.setMaxLength(emailField, 50);
        userNameField.setKeyListener(InputHelper.alphanumericKeyListener());
        InputHelper.setMaxLength(userNameField, 12);
        passwordField.setKeyListener(InputHelper.alphanumericKeyListener());
        InputHelper.setMaxLength(passwordField, 12);
        // Both start disabled and are unlocked step by step by the email and username watchers
        // below.
        userNameField.setEnabled(false);
        passwordField.setEnabled(false);

        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Toggles between masked and plain text by comparing against the shared
        // PasswordTransformationMethod instance, and swaps the eye icon to match.
        showPassButton.setOnClickListener((v) -> {
            if (v.getId() == R.id.show_pass_btn) {
                if (passwordField.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
                    ((ImageView) (v)).setImageResource(R.drawable.ic_show_passwd);

                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor after the last character so typing continues at the end
                    // after the switch.
                    passwordField.setSelection(passwordField.getText().length());
                } else {
                    ((ImageView) (v)).setImageResource(R.drawable.ic_hide_password);

                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordField.setSelection(passwordField.getText().length());
                }
            }
        });

        // Validation runs again here through ValidationUtils, whose credential check the watchers
        // never use; the first failing field gets the error and focus, and the request is not
        // sent.
        registerButton.setOnClickListener((v) -> {

            // An empty email gets its own message, distinct from the one for a malformed address.
            if (!emailField.getText().toString().isEmpty()) {
                if (!ValidationUtils.isValidEmail(emailField.getText().toString())) {
                    emailField.setError(getString(R.string.wrong_email_format));
                    emailField.requestFocus();
                    return;
                }
            } else {
                emailField.setError(getString(R.string.email_empty));
                emailField.requestFocus();
                return;
            }

            if (!ValidationUtils.isValidCredential(userNameField.getText().toString())) {
                userNameField.setError(getString(R.string.wrong_usr_pass_format));
                userNameField.requestFocus();
                return;
            }

            if (!ValidationUtils.isValidCredential(passwordField.getText().toString())) {
                passwordField.setError(getString(R.string.wrong_usr_pass_format));
                passwordField.requestFocus();
                return;
            }


            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", userNameField.getText().toString());
                jsonObject.put("email", emailField.getText().toString());
                // Only the encoded password goes into the request; the raw text stays in the field
                // and is encoded again in onDataReceived.
                jsonObject.put("password", SecureEncoder.encode(passwordField.getText().toString()));
                jsonObject.put("device_id", AppState.deviceId);
                jsonObject.put("device_type", 1);
                jsonObject.put("user_agent", System.getProperty("http.agent"));
                // The loading dialog stays up until onDataReceived or logThrowable dismisses it
                // when the reply arrives.
                ProgressDialogHelper.show(this, "Loading", this, 30000);
                // AcVerificationCode calls this same method with true for its resend button; this
                // first request passes false.
                AppState.apiClient.registerUser(jsonObject, false);
            } catch (JSONException e1) {
                e1.printStackTrace();
                ProgressDialogHelper.dismiss();
            }


        });

        // Runs on every email edit: enables the username field only while the email is valid and
        // recomputes the password field and button state, so clearing the email locks the later
        // fields again.
        emailField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean validEmail = ValidationUtils.isValidEmail(emailField.getText().toString());
                userNameField.setEnabled(validEmail);
                // Example: a valid email with username "abc12" (5 characters) keeps the password
                // disabled; typing one more character enables it.
                passwordField.setEnabled(validEmail &&
                        userNameField.getText().toString().length() >= 6);
                if (validEmail &&
                        userNameField.getText().toString().length() >= 6 &&
                        passwordField.getText().toString().length() >= 6) {
                    registerButton.setBackgroundColor(NativeLoader.getContext().getResources().
                            getColor(R.color.colorPrimary));
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setBackgroundColor(NativeLoader.getContext().getResources().
                            getColor(R.color.colorGrey));
                    registerButton.setEnabled(false);
                }
                // The format error appears on each keystroke while the email is incomplete, not
                // only on submit.
                if (!validEmail) {
                    emailField.setError(getString(R.string.wrong_email_format));
                    emailField.requestFocus();
                }
            }
        });

        // Same gating as the email watcher, minus the username toggle and the error message; it
        // reruns because the username length also decides the password field and the button.
        userNameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean validEmail = ValidationUtils.isValidEmail(emailField.getText().toString());
                passwordField.setEnabled(validEmail &&
                        userNameField.getText().toString().length() >= 6);
                if (validEmail &&
                        userNameField.getText().toString().length() >= 6 &&
                        passwordField.getText().toString().length() >= 6) {
                    registerButton.setBackgroundColor(NativeLoader.getContext().getResources().
                            getColor(R.color.colorPrimary));
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setBackgroundColor(NativeLoader.getContext().getResources().
                            getColor(R.color.colorGrey));
                    registerButton.setEnabled(false);
                }
            }
        });


        // Only the button state depends on the password, so this watcher recomputes just that.
        passwordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean validEmail = ValidationUtils.isValidEmail(emailField.getText().toString());
                if (validEmail &&
                        userNameField.getText().toString().length() >= 6 &&
                        passwordField.getText().toString().length() >= 6) {
                    registerButton.setBackgroundColor(NativeLoader.getContext().getResources().
                            getColor(R.color.colorPrimary));
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setBackgroundColor(NativeLoader.getContext().getResources().
                            getColor(R.color.colorGrey));
                    registerButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initViews() {
        onEventCode(5);
    }

    /**
     * Handles failures of the registration call and hands every other service code to
     * BaseActivity.
     */
    @Override
    public void logThrowable(String serviceCode, Object result) {
        ProgressDialogHelper.dismiss();
        if (serviceCode.equals("SERVICE_REGISTER_USER")) {
            try {
                // A result that is not an ErrorResponse throws ClassCastException here and falls
                // to the catch, which shows the generic unknown-error dialog; a null result shows
                // no dialog at all.
                ErrorResponse errorResponse = (ErrorResponse) result;
                if (errorResponse != null) {
                    if (errorResponse.getErrorDescription() != null) {
                        // A description matching the connection error string is shown with the
                        // local text under event code 262; any other description is shown as
                        // received under 4103.
                        if (!errorResponse.getErrorDescription().
                                equalsIgnoreCase(getString(R.string.connection_error))){
                            DialogHelper.show(this, 4103,
                                    getString(R.string.app_name),
                                    errorResponse.getErrorDescription(),
                                    getString(R.string.btn_ok), this);
                        } else {
                            DialogHelper.show(this, 262,
                                    getString(R.string.app_name),
                                    getString(R.string.connection_error),
                                    getString(R.string.btn_ok), this);
                        }
                    } else {
                        DialogHelper.show(this, 4103,
                                getString(R.string.app_name),
                                getString(R.string.error_unknown_desc),
                                getString(R.string.btn_ok), this);
                    }
                }
            } catch (Exception e) {
                DialogHelper.show(this, 4103,
                        getString(R.string.app_name),
                        getString(R.string.error_unknown_desc),
                        getString(R.string.btn_ok), this);
            }
        } else {
            super.logThrowable(serviceCode, result);
        }
    }
    /**
     * On a TokenResponse for the register call, forwards the server note and server code with the
     * entered username, email and encoded password to AcVerificationCode, which needs them to
     * submit and resend; any other result only reaches the base class.
     */
    @Override
    public void onDataReceived(String serviceCode,Object result){
        ProgressDialogHelper.dismiss();
        if (serviceCode.equals("SERVICE_REGISTER_USER")) {
            if (result instanceof TokenResponse) {
                TokenResponse response = (TokenResponse) result;
                DebugLog.debug("XXXXXXX");
                intent = new Intent();
                intent.putExtra("note", response.getNote());
                intent.putExtra("server_code", response.getServerCode());
                intent.putExtra("username", userNameField.getText().toString());
                intent.putExtra("email", emailField.getText().toString());
                // The verification screen sends this value unchanged when resending, so it must be
                // the encoded form, not the raw password.
                intent.putExtra("password", SecureEncoder.encode(passwordField.getText().toString()));
                intent.setClass(AcUserRegister.this, AcVerificationCode.class);
                startActivity(intent);
            }
        }
        super.onDataReceived(serviceCode,result);
    }

    /**
     * Closes the dialog before the base class handles its event code.
     */
    @Override
    public void onDialogResult(int eventCode, Object dialog) {
        DialogHelper.dismiss();
        super.onDialogResult(eventCode,dialog);
    }
}
