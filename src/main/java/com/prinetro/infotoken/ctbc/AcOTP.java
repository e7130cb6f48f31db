/*
 * Shows a one-time code built from a token looked up in a Registry, with a 30-second countdown
 * shown as a progress bar and two-digit text. refreshOtp generates the code and starts a
 * CountdownTimer. The timer's Handler-posted ticks call refreshOtp again when time runs out, until
 * remainingRefreshes is used up and the screen backs out. Touches restart an IdleTimer.
 * onIdleTimeout may set idleDialogShown, which then blocks refreshes, Back and the move to the
 * dashboard. Each resume after the first asks the server for a PIN through
 * AppState.apiClient.getPin. A successful "SERVICE_GET_PIN" response finishes this screen and
 * opens AcDashboard.
 */
package com.prinetro.infotoken.ctbc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;

import util.config.ConfigValue;
import util.dialog.DialogHelper;
import util.idle.IdleTimer;
import util.timeout.IdleTimeoutListener;
import util.progress.ProgressDialogHelper;
import util.log.DebugLog;
import androidx.core.view.MenuItemCompat;
import util.registry2.Registry;
import util.model.ErrorResponse;
import util.model.TokenResponse;
import util.runtime.TokenRuntime;
import util.security.SecureEncoder;
import util.base.Settings2;
import util.token.Capabilities;
import util.token.TokenManager;

public class AcOTP extends BaseActivity implements OutputSink, IdleTimeoutListener {

    private ProgressBar timerProgressBar;
    private TextView timerText;
    private Button tokenButton;
    private Button okButton;
    CountdownTimer countdownTimer;
    private util.registry2.Copyable tokenData;
    private OtpGenerator otpGenerator;
    private TokenManager tokenManager;
    /**
     * Decremented once per CountdownTimer built, so five codes are shown in total. After the first
     * it is 4, then 3, 2, 1 and 0, and at 0 expiry calls onBackPressed instead of refreshOtp.
     */
    private int remainingRefreshes = 5;
    /**
     * The timer runs for (29 + 1) * 1000 = 30000 ms, which matches the 30000 that each tick uses
     * as the progress-bar total.
     */
    private int timerSeconds = 29;
    private int otpLength = 6;
    Registry tokenFactory;
    /**
     * firstResume stays true until one second after the first onResume. idleDialogShown is set
     * only in onIdleTimeout, and nothing in this class clears it.
     */
    boolean firstResume , idleDialogShown ;


    public AcOTP() {
        int midway = otpLength / 2;

        tokenFactory = null;
        firstResume = true;
        idleDialogShown = false;
    }

    /**
     * Needs tokenFactory and tokenManager from onCreate. Each call looks the token up again by
     * AppState.authToken and generates a code from a copy of the entry. It then shows the code on
     * the token button and starts a fresh CountdownTimer. Callers are onCreate and an expired tick
     * whose loop has already ended, so the replaced timer needs no stop.
     */
    private void refreshOtp() {
        // Then (re)lookup the token in the registry:
        tokenData = tokenFactory.lookup(AppState.authToken);

        // Next, generate an OTP from the retrieved token:
        otpGenerator = new OtpGenerator(tokenManager, this);
        ConfigValue btnToken[] = {otpGenerator.generateOtp(tokenData.copy())};


        int secondsLeft = (int) otpGenerator.getRemainingLifeSpan() % 60;
        tokenButton.setText(btnToken[0].toString());
        // Building the timer already posts its first tick one interval ahead; start() here sets
        // running before that tick runs.
        countdownTimer = new CountdownTimer((timerSeconds + 1) * 1000, 1000L);
        countdownTimer.start();
        if (otpGenerator != null) {
            // The generator's token is released as soon as the code is produced; the code stays on
            // screen as plain text.
            otpGenerator.releaseToken();
        }
    }

    /**
     * Only sets the running flag. Once a tick sees running false, its loop ends, and start alone
     * does not post a new tick.
     */
    public void StartTimer(View v) {
        countdownTimer.start();
    }

    public void StopTimer(View v) {
        countdownTimer.stop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch restarts the idle timer, including events swallowed below.
        IdleTimer.restart(this);
        DebugLog.info(ev.getAction() + " onTouch");
        // Events with this action value are consumed here and never reach the views.
        if (ev.getAction() == 0x106) {
            return false;
        }

        // A press outside the focused EditText hides the keyboard and clears focus. Raw screen
        // coordinates are compared with the field's global visible rect.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Nulling the timer after stopping it makes its next tick end the loop, and the token is
        // released. While the idle dialog is up, Back does only this and the screen stays open.
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
        if (otpGenerator != null) {
            otpGenerator.releaseToken();
        }

        if(!idleDialogShown) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // isFastClick drops rapid repeat taps; the OK button acts like Back.
        if (CoreActivity.isFastClick()) return;

        if (okButton == view) {
            onBackPressed();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {

        super.onBaseCreate(savedState, R.layout.activity_otp);


        // The layout and the views are set up before the registry, and the registry and token
        // manager are set up before refreshOtp, which reads all of them.
        setupUI(findViewById(R.id.ll_activity_otp));

        setHeaderMode(3);


        timerProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        timerText = (TextView) findViewById(R.id.textTimer);
        tokenButton = (Button) findViewById(R.id.token_button);
        // The token button only displays the code and does not respond to taps.
        tokenButton.setEnabled(false);
        okButton = (Button) findViewById(R.id.otp_ok_button);
        okButton.setOnClickListener(this);
        timerProgressBar.setProgress(0);
        timerText.setText(String.valueOf(timerSeconds));

        tokenFactory = Registry.create(Settings2.getInstance());
        // Take the token manager.
        tokenManager = TokenManager.getInstance(TokenRuntime.current());
        // Capabilities are only logged. If reading them throws, a toast appears, but refreshOtp
        // still runs.
        try {
            Capabilities mCapabilities = tokenManager.getCapabilities();
            for (String k : mCapabilities.names()) {
                DebugLog.info("TOKEN Capability : " + k + mCapabilities.get(k));
            }
        } catch (util.support.CodedException e) {
            Toast.makeText(this, "failed generate otp", Toast.LENGTH_SHORT).show();
        }
        refreshOtp();
        IdleTimer.restart(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        try {
            try {
                // The action-bar entry gets a custom view with an FAQ button that opens AcFaQ and
                // an add button that opens AcRegistration. A failure while wiring them is logged,
                // and the menu is still returned.
                MenuItem notifMenuItem = menu.findItem(R.id.action_inbox);
                MenuItemCompat.setActionView(notifMenuItem, R.layout.l_actionbar_right_dashboard);
                RelativeLayout layoutNotif = (RelativeLayout) MenuItemCompat.getActionView(notifMenuItem);
                Button btnFAQ = (Button) layoutNotif.findViewById(R.id.btnFAQ);
                Button btnAdd = (Button) layoutNotif.findViewById(R.id.btnAdd);

                btnFAQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent();
                        intent.setClass(AcOTP.this, AcFaQ.class);
                        startActivity(intent);
                    }
                });

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        intent = new Intent();
                        intent.setClass(AcOTP.this, AcRegistration.class);
                        startActivity(intent);

                    }
                });


            } catch (Exception e) {
                DebugLog.error(" onErrorSelectSQLite :" + e.toString());
            }


        } finally {
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends its tick loop at the next run, and the token is released after
        // the base teardown.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        if (otpGenerator != null) {
            otpGenerator.releaseToken();
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the countdown and releases the token. onResume does not restart
        // the timer; it asks the server for a PIN instead.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        if (otpGenerator != null) {
            otpGenerator.releaseToken();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.info("XXXXXXXXXXXXXXXXXXXXXXXXXX resume");


        // The first resume comes right after onCreate and only schedules firstResume to clear
        // after one second; a resume within that second is also skipped.
        if (firstResume){
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    firstResume = false;
                }
            }, 1000);
        }
        else
        {
            try {
                // The encoded AppState.userName is put into the shared AppState.requestJson as
                // reg_code before getPin is called. A JSON failure only dismisses the progress
                // dialog.
                AppState.requestJson.put("reg_code", SecureEncoder.encode(AppState.userName));
                AppState.apiClient.getPin(AppState.requestJson);


            } catch (
                    JSONException e) {
                e.printStackTrace();
                ProgressDialogHelper.dismiss();
            }

        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        setHeaderMode(3);
    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onPermissionsGranted() {

    }

    @Override
    public void logThrowable(String whichService, Object throwable) {
        ProgressDialogHelper.dismiss();
        // Only two error codes are handled, and each is stored under access_token. The
        // loginTokenKey code shows its dialog only if the idle dialog is not already up; the
        // invalidTokenKey code always shows it. Other codes show nothing. A wrong type or a null
        // code reaches the catch and shows the message with error_unknown_desc.
        if (whichService.equals("SERVICE_GET_PIN")) {
            try {
                ErrorResponse errorResponse = (ErrorResponse) throwable;
                if (errorResponse != null) {

                    if (errorResponse.getError().equals(AppState.loginTokenKey)) {

                        PrefsHelper.saveString("access_token", errorResponse.getError());
                        if (!idleDialogShown)
                            DialogHelper.show(this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok),this);
                    }
                    else  if (errorResponse.getError().equals(AppState.invalidTokenKey)) {

                        PrefsHelper.saveString("access_token", errorResponse.getError());
                        DialogHelper.show(this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok),this);
                    }
                }
            } catch (Exception e) {
                DialogHelper.show(this, 4103, getString(R.string.app_name), "ct: " + e.getMessage() + " " + getString(R.string.error_unknown_desc), getString(R.string.btn_ok),this);
            }
        }
        else {
            super.logThrowable(whichService, throwable);
        }
    }

    @Override
    public void onDialogDismissed(int dialogID, Object o) {
        // Closes the dialog before the base class handles the id.
        DialogHelper.dismiss();
        super.onDialogDismissed(dialogID, o);
    }

    @Override
    public void append(CharSequence charSequence) { }

    /**
     * Countdown driven by a Handler runnable that reposts itself each interval. Its constructor
     * sets the progress maximum to the full duration and posts the first tick. It shares
     * remainingRefreshes, idleDialogShown and the timer views with the activity.
     */
    public class CountdownTimer {
        private long remainingMillis;
        private long intervalMillis;
        private boolean running;

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            remainingMillis = millisInFuture;
            intervalMillis = countDownInterval;
            running = false;
            timerProgressBar.setMax((int) remainingMillis);
            tick();

        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        /**
         * Each call decrements remainingRefreshes once, so the count is kept per timer, not per
         * second.
         */
        public void tick() {
            remainingRefreshes--;
            Handler pt = new Handler();
            pt.postDelayed(new Runnable() {
                public void run() {
                    long secondsToExpire = remainingMillis / 1000;
                    if (running) {
                        // At zero the loop ends without reposting: it refreshes, backs out, or,
                        // with the idle dialog shown, just stops.
                        if (remainingMillis <= 0) {
                            if (!idleDialogShown) {
                                if (remainingRefreshes > 0) {
                                    refreshOtp();
                                } else {
                                    onBackPressed();
                                }
                            }
                        } else {
                            remainingMillis -= intervalMillis;
                            // Example with 30000 ms: the first tick leaves 29000, progress 1000
                            // and the text "29". The thirtieth tick leaves 0 and the text "00",
                            // and the tick after that handles expiry.
                            int remainingProgressSeconds = (int) (30000 - remainingMillis);
                            timerProgressBar.setProgress(remainingProgressSeconds);
                            long progressSeconds = Math.round(remainingMillis / 1000.0);
                            String textValue = String.format("%02d", progressSeconds % 60);
                            timerText.setText(textValue);
                            pt.postDelayed(this, intervalMillis);
                        }
                    }
                    else { pt.removeCallbacksAndMessages(null); }

                }
            }, intervalMillis);
        }
    }

    @Override
    public void onIdleTimeout() {
        // Returns early while finishing; otherwise the dialog is shown on the UI thread, and only
        // when a login_token is stored.
        if (AcOTP.this.isFinishing()) {
            return;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    if(!PrefsHelper.getString("login_token","").equals(""))
                    {
                        // Setting the flag before showing the dialog freezes refreshes, Back and
                        // the move to the dashboard.
                        idleDialogShown = true;
                        DialogHelper.show(AcOTP.this, 4115, AcOTP.this.getString(R.string.app_name), AcOTP.this.getString(R.string.idlel_timeout_login), AcOTP.this.getString(R.string.btn_ok),AcOTP.this);
                    }
            }
        });
    }

    @Override
    public void onDataReceived(String whichService, Object aResponse) {
        ProgressDialogHelper.dismiss();
        // A PIN response stops the timer, releases the token, finishes this screen and opens
        // AcDashboard as a new task, unless the idle dialog is showing.
        if (whichService.equals("SERVICE_GET_PIN")) {
            if (!idleDialogShown) {
                if (countdownTimer != null) {
                    countdownTimer.stop();
                }
                if (otpGenerator != null) {
                    otpGenerator.releaseToken();
                }
                finish();
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(AcOTP.this, AcDashboard.class);
                AcOTP.this.startActivity(intent);
            }
        } else if (whichService.equals("SERVICE_REFRESH_TOKEN_USER") && aResponse instanceof TokenResponse) {
            // A refreshed token updates three stored values (token_type is not among them). It
            // repeats getPin with the same requestJson when AppState.pendingData names that
            // request.
            TokenResponse tokenResponse = (TokenResponse) aResponse;

            PrefsHelper.saveString("access_token", tokenResponse.getAccessToken());
            PrefsHelper.saveString("login_token", tokenResponse.getLoginToken());
            PrefsHelper.saveString("refresh_token", tokenResponse.getRefreshToken());
            if(AppState.pendingData.equals("SERVICE_GET_PIN"))
                AppState.apiClient.getPin(AppState.requestJson);

        }
        // The base handler runs for every response.
        super.onDataReceived(whichService, aResponse);

    }
}
