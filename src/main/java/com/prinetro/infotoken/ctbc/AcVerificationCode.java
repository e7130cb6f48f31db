/*
 * Takes the six-digit code the server sent after registration and submits it, and offers a resend
 * that repeats the registration request. The intent extras from AcUserRegister supply the note
 * shown to the user and the server code, username, email and encoded password these requests need.
 * Each reply to register or resend can replace serverCode, so a later submission carries the
 * latest one. A successful verification stores the returned reference and login token and opens
 * AcLogin in a fresh task; three specific error codes close this screen after their dialog.
 */
package com.prinetro.infotoken.ctbc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import util.dialog.DialogHelper;
import util.input.InputHelper;
import util.model.ErrorResponse;
import util.model.TokenResponse;
import util.progress.ProgressDialogHelper;

public class AcVerificationCode extends BaseActivity {
    private EditText otpInput;
    Button resendButton;
    TextView descView;
    /**
     * Filled from the intent extras in initData, and all stay null when there are no extras;
     * serverCode is also updated by later replies.
     */
    String note, serverCode, username, email, password;


    /**
     * Repeats the registration with the stored values for the resend button. The password was
     * already encoded by AcUserRegister, so it is sent as is, and unlike the first request no
     * user_agent is included.
     */
    private void registerUser() {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("device_id", AppState.deviceId);
            jsonObject.put("device_type", 1);
            ProgressDialogHelper.show(this, "Loading", this, 30000);
            // Passes true where AcUserRegister passes false; onDataReceived updates serverCode for
            // either the register or the resend service code.
            AppState.apiClient.registerUser(jsonObject, true);
        } catch (JSONException e1) {
            e1.printStackTrace();
            ProgressDialogHelper.dismiss();
        }
    }

    /**
     * Sends the typed code with the current serverCode, which a resend reply may have replaced
     * since the screen opened.
     */
    private void submitVerificationCode() {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("email", email);
            jsonObject.put("activation_code", otpInput.getText().toString());
            jsonObject.put("server_code", serverCode);
            ProgressDialogHelper.show(this, "Loading", this, 30000);
            AppState.apiClient.verifyUser(jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
            ProgressDialogHelper.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState, R.layout.l_ac_verification_code);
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
        otpInput = findViewById(R.id.et_insert_otp);
        descView = findViewById(R.id.tv_desc);
        resendButton = findViewById(R.id.btnResend);
        // Limits input to six digits, matching the length that triggers submission in the watcher
        // below.
        InputHelper.setMaxLength(otpInput, 6);
        otpInput.setKeyListener(InputHelper.numericKeyListener());
        if (getIntent().getExtras() != null) {
            note = getIntent().getExtras().getString("note");
            // Turns literal backslash-n sequences in the server note into real newlines before
            // wrapping it in a centred paragraph for Html.fromHtml.
            note = note.replace("\\n", "\n");
            String text = "<p style=\"text-align: center\">" + note + "</p>";
            descView.setText(Html.fromHtml(text));
            serverCode = getIntent().getExtras().getString("server_code");
            username = getIntent().getExtras().getString("username");
            email = getIntent().getExtras().getString("email");
            password = getIntent().getExtras().getString("password");
        } else {
            // Without extras there is nothing to resend, so the button is disabled.
            resendButton.setEnabled(false);
        }



        resendButton.setOnClickListener((v) -> {
            registerUser();

        });

        otpInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Submits automatically whenever a change leaves exactly six characters, so no confirm
            // button is needed; editing a digit in a full code submits again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otpInput.getText().toString().length() == 6){
                    submitVerificationCode();
                }
            }
        });
    }

    @Override
    public void initViews() {
        onEventCode(5);
    }

    @Override
    public void logThrowable(String serviceCode, Object result) {
        ProgressDialogHelper.dismiss();
        // Handles failures of verify and resend, and any other service code goes to BaseActivity.
        // As in AcUserRegister, a result that is not an ErrorResponse lands in the catch, and a
        // null one shows nothing.
        if (serviceCode.equals("SERVICE_REGISTER_USER_VERIF") ||
        serviceCode.equals("SERVICE_REGISTER_USER_RESEND")) {
            try {
                ErrorResponse errorResponse = (ErrorResponse) result;
                if (errorResponse != null) {
                    if (errorResponse.getErrorDescription() != null) {
                        if (!errorResponse.getErrorDescription().
                                equalsIgnoreCase(getString(R.string.connection_error))){
                            // These three error codes use event 4116, which onDialogResult answers
                            // by finishing the screen; other server errors use 4103 and leave it
                            // open.
                            if (errorResponse.getError().
                                    equalsIgnoreCase("mt1011") ||
                                    errorResponse.getError().
                                            equalsIgnoreCase("mt1012") ||
                                    errorResponse.getError().
                                            equalsIgnoreCase("mt1013")){
                                DialogHelper.show(this, 4116,
                                        getString(R.string.app_name),
                                        errorResponse.getErrorDescription(),
                                        getString(R.string.btn_ok), this);
                            } else {
                                DialogHelper.show(this, 4103,
                                        getString(R.string.app_name),
                                        errorResponse.getErrorDescription(),
                                        getString(R.string.btn_ok), this);
                            }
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

    @Override
    public void onDataReceived(String serviceCode,Object result){
        ProgressDialogHelper.dismiss();
        if(serviceCode.equals("SERVICE_REGISTER_USER_VERIF")) {
            if (result instanceof TokenResponse) {
                TokenResponse response = (TokenResponse) result;
                // Stores the reference number and login token under these keys, then clears the
                // task so back cannot return to the registration screens.
                PrefsHelper.saveString("ref_no", response.getRefNo());
                PrefsHelper.saveString("login_token", response.getLoginToken());
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(AcVerificationCode.this, AcLogin.class);
                startActivity(intent);
            }
        } else if (serviceCode.equals("SERVICE_REGISTER_USER")) {
            // Register and resend replies replace serverCode only when the server returned one,
            // and keep the old code otherwise; only resend confirms with a dialog.
            if (result instanceof TokenResponse) {
                TokenResponse response = (TokenResponse) result;
                if (response.getServerCode() != null){
                    serverCode = response.getServerCode();
                }
            }
        } else if (serviceCode.equals("SERVICE_REGISTER_USER_RESEND") && result instanceof TokenResponse) {
            TokenResponse response = (TokenResponse) result;
            if (response.getServerCode() != null){
                serverCode = response.getServerCode();
            }
            DialogHelper.show(this, 4103,
                    getString(R.string.app_name),
                    getString(R.string.success_verification_code),
                    getString(R.string.btn_ok), this);
        }
        super.onDataReceived(serviceCode,result);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onDialogResult(int eventCode, Object dialog) {
        DialogHelper.dismiss();

        // Set only for the three error codes in logThrowable, so the user leaves this screen after
        // acknowledging them.
        if (eventCode == 4116) {
            finish();
        }
        super.onDialogResult(eventCode,dialog);
    }
}
