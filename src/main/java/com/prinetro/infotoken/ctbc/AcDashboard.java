/*
 * Shows the locally stored token records in a swipeable list and drives the token service calls
 * started from a row. Records are read from the token table when listeners are set up and again on
 * every resume, then handed to showTokens, which rebuilds the adapter and swipe handler. A
 * swipe-delete asks for confirmation under request code 4097; the positive answer removes the
 * matching entry from the SDK token collection, then the database row, then the list item. Row
 * actions either request a PIN directly or verify provisioning first; results arrive through
 * onServiceSuccess and onServiceError, which share the request JSON and user name kept in
 * AppState.
 */
package com.prinetro.infotoken.ctbc;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.security.SecureEncoder;
import util.crypto.Hasher;
import util.store.TokenStore;
import util.dialog.DialogHelper;
import util.support.CodedException;
import util.list.SwipeTouchListener;
import util.list.TokenAdapter;
import util.progress.ProgressDialogHelper;
import util.log.DebugLog;
import androidx.core.view.MenuItemCompat;
import util.model.ErrorResponse;
import util.model.TokenRecord;
import util.model.TokenResponse;
import util.db.TokenRepository;
import util.sdk.IdpSdk;
import util.sdk.TokenCollection;
import util.idle.IdleTimer;
import util.timeout.IdleTimeoutListener;
import util.token.TokenManager;

public class AcDashboard extends BaseActivity implements TokenAdapter.Listener, IdleTimeoutListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; positions from swipe callbacks index into it, so it must
     * stay in step with what the adapter shows.
     */
    final List<TokenRecord> tokens = new ArrayList<>();
    /**
     * Hash of the registration code, set before getPin is sent and used as the key when the
     * returned PIN is passed through the crypto helper.
     */
    String encodedRegCode = "";
    /**
     * Sync value held between an 'undone' row action and the verify-provisioning success, where it
     * becomes AppState.tokenSerial.
     */
    private String pendingValue = "";
    private TokenAdapter tokenAdapter;
    private SwipeTouchListener swipeTouchListener;
    /**
     * SDK token manager created in initListeners; the delete confirmation reads its token
     * collection, so that path relies on initListeners having run.
     */
    private TokenManager tokenStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onBaseCreate(savedInstanceState, R.layout.ac_dashboard);
        // Starts the idle countdown as soon as the screen is built; every touch restarts it in
        // dispatchTouchEvent.
        IdleTimer.restart(this);
    }

    @Override
    protected void onPermissionsGranted() {

    }

    /**
     * Replaces the list contents and, only when data is non-empty, builds a new adapter and swipe
     * listener. With empty data the list is cleared but the adapter already set on the
     * RecyclerView is left in place. Because onResume calls this each time, each non-empty call
     * adds another swipe listener to the RecyclerView.
     */
    private void showTokens(List<TokenRecord> data) {
        tokens.clear();
        if (data.size() > 0) {
            tokens.addAll(data);

            tokenAdapter = new TokenAdapter(this);
            tokenAdapter.setTokens(tokens);

            recyclerView.setAdapter(tokenAdapter);
            swipeTouchListener = new SwipeTouchListener(AcDashboard.this, recyclerView);
            // Only the view with id delete_task is exposed as a swipe option, so onOptionClicked
            // below reacts to that one action.
            swipeTouchListener.setOptionViews(new Integer[]{R.id.delete_task});
            swipeTouchListener.setSwipeable(R.id.rowFG, R.id.rowBG, new SwipeTouchListener.OnOptionClickListener() {

                @Override
                public void onOptionClicked(int action, final int position) {
                    if (action == R.id.delete_task) {
                        // The row position is the dialog payload; onDialogPositive casts it back
                        // to int under the same request code 4097.
                        DialogHelper.showConfirmDialog(AcDashboard.this, 4097, getString(R.string.app_name), getString(R.string.erase_token_header), getString(R.string.btn_cancel), getString(R.string.btn_submit), AcDashboard.this, position);
                    }

                }
            });


            recyclerView.addOnItemTouchListener(swipeTouchListener);
            tokenAdapter.setListener(this);


        }

    }

    /**
     * Handles the delete confirmation. The SDK side runs first; if it throws CodedException a
     * toast is shown and the method returns before touching the database or list, also skipping
     * the super call. Otherwise the row is deleted from the token table by its id, removed from
     * the in-memory list, and the list is passed to the adapter again.
     */
    @Override
    public void onDialogPositive(int requestCode, Object object) {
        if (requestCode == 4097) {
            int position = (int) object;
            try {
                TokenCollection tokenCollection = tokenStore.getTokenCollection();
                if (tokenCollection.getNames().size() > 0) {
                    //will delete token in store base on the name
                    String keyTokenName = AppState.cryptoHelper.crypt(AppState.sessionToken, tokens.get(position).getTokenName());
                    for (String tokenName : tokenCollection.getNames()) {
                        if (tokenName.equalsIgnoreCase(keyTokenName)) {
                            DialogHelper.show(this, 4113, getString(R.string.app_name), getString(R.string.erase_token_success), getString(R.string.btn_ok), this);
                            tokenCollection.delete(tokens.get(position).getTokenName());
                        } else {
                            DebugLog.info( "XXXXXXDLT:false "+tokenName+" != "+tokens.get(position).getTokenName());
                        }
                    }

                }

            } catch (CodedException e) {
                DebugLog.error("IdpException: " + e.getMessage());
                Toast.makeText(this, "failed deleted token from sdk",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            //will delete local storage
            TokenRepository tokenRepository = null;
            try {
                tokenRepository = new TokenStore(this);
                // Database rows are keyed by the record id, not by the token name used for the SDK
                // deletion.
                tokenRepository.delete(String.valueOf(tokens.get(position).getId()));
            } catch (Exception e) {
                DebugLog.error(BaseActivity.class.getName() + " onErrorSelectSQLite :" + e.toString());
            } finally {
                tokenRepository.close();
            }
            DebugLog.info("XXXXXXXXXXXXXXXXXXX1 " + tokens.size());
            // The list entry is removed even if the database step failed, since that exception is
            // only logged.
            tokens.remove(position);
            tokenAdapter.setTokens(tokens);


        }
        super.onDialogPositive(requestCode, object);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        IdleTimer.restart(this);
        DebugLog.info(e.getAction() + " onTouch");
        switch (e.getAction()) {
            // Returning false here stops the event without passing it on to any view.
            case 262: // MotionEvent.ACTION_POINTER_2_UP
                return false;
            // A tap outside the focused text field hides the keyboard and clears focus; the event
            // is still dispatched afterwards.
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
     * Called when the idle timer fires; the dialog is posted to the UI thread and shown only while
     * a login token is stored, under request code 4115.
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
                    DialogHelper.show(AcDashboard.this, 4115, getString(R.string.app_name), getString(R.string.idlel_timeout_login), getString(R.string.btn_ok), AcDashboard.this);
                }
            }
        });
    }

    @Override
    public void initData() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The title is blanked and the toolbar becomes the action bar, which hosts the menu built
        // in onCreateOptionsMenu.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    @Override
    public void initListeners() {
        tokenStore = TokenManager.create(IdpSdk.getInstance());

        List<TokenRecord> tokenRecord = new ArrayList<>();

        TokenRepository tokenRepository = null;
        try {
            tokenRepository = new TokenStore(this);
            // Loads every row of the token table; a null result leaves the empty list, so
            // showTokens only clears the list.
            Object object = tokenRepository.find("SELECT * FROM token");
            if (object != null) {
                tokenRecord = (ArrayList<TokenRecord>) object;
            }
        } catch (Exception e) {
            DebugLog.error(BaseActivity.class.getName() + " onErrorSelectSQLite :" + e.toString());
        } finally {
            tokenRepository.close();
        }


        showTokens(tokenRecord);
    }

    @Override
    public void initViews() {
        onEventCode(0);
    }

    @Override
    public void onDialogNegative(int type, Object object) {
        // Closes the shared dialog before the base handling, whatever the request code.
        DialogHelper.dismiss();
        super.onDialogNegative(type, object);
    }

    /**
     * Sends a two-element array, AppState.counter as text followed by the given value, to
     * TokenStore.update; the verify-provisioning path passes 'done'. Failures are only logged.
     */
    private void saveToken(String tokenName) {
        TokenStore tokenRepository = null;
        try {
            tokenRepository = new TokenStore(this);
            String[] data = {String.valueOf(AppState.counter), tokenName};
            tokenRepository.update(data);

        } catch (Exception e) {
            DebugLog.error(BaseActivity.class.getName() + " onErrorInputSQLite :" + e.toString());
        } finally {
            tokenRepository.close();
        }

    }

    /**
     * Handles failures of the PIN and verify-provisioning calls here and passes every other
     * service to the base class. The progress dialog is dismissed first for all services.
     */
    @Override
    public void onServiceError(String service, Object objectJSON) {
        ProgressDialogHelper.dismiss();
        if (service.equals("SERVICE_GET_PIN") || service.equals("SERVICE_VERIFY_PROVISIONING")) {

            try {

                ErrorResponse errorResponse = (ErrorResponse) objectJSON;
                if (errorResponse != null) {
                    // An error code equal to the login-token or invalid-token key is stored under
                    // access_token and shown with request code 4115, the same code the idle
                    // timeout uses.
                    if (errorResponse.getError().equals(AppState.loginTokenKey)) {
                        PrefsHelper.saveString("access_token", errorResponse.getError());
                        DialogHelper.show(AcDashboard.this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), AcDashboard.this);
                    } else if (errorResponse.getError().equals(AppState.invalidTokenKey)) {
                        PrefsHelper.saveString("access_token", errorResponse.getError());
                        DialogHelper.show(AcDashboard.this, 4115, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), AcDashboard.this);

                    } else {

                        if (errorResponse.getErrorDescription() != null) {

                            // A description equal to the connection-error string gets request code
                            // 262, any other description 4103; a null description shows the
                            // generic unknown-error text instead.
                            if (!errorResponse.getErrorDescription().equalsIgnoreCase(getString(R.string.connection_error))) {
                                DialogHelper.show(this, 4103, getString(R.string.app_name), errorResponse.getErrorDescription(), getString(R.string.btn_ok), this);
                            } else {
                                DialogHelper.show(this, 262, getString(R.string.app_name), getString(R.string.connection_error), getString(R.string.btn_ok), this);
                            }
                        } else {
                            DialogHelper.show(AcDashboard.this, 4103, getString(R.string.app_name), getString(R.string.error_unknown_desc), getString(R.string.btn_ok), AcDashboard.this);

                        }
                    }

                }
            }catch (Exception e){
                // Any exception while reading the response, such as a failed cast or a null error
                // code, is shown with its message prefixed by 'ct: '.
                DialogHelper.show(AcDashboard.this, 4103, getString(R.string.app_name), "ct: "+e.getMessage()+" "+getString(R.string.error_unknown_desc), getString(R.string.btn_ok), AcDashboard.this);

            }



        } else {
            super.onServiceError(service, objectJSON);
        }

    }


    /**
     * Continues the token flow: a PIN response opens AcOTP, a provisioning success leads to a PIN
     * request, and a refresh resends whichever call AppState.pendingData names. The base handler
     * runs last for every service.
     */
    @Override
    public void onServiceSuccess(String service, Object objectJSON) {
        if (service.equals("SERVICE_GET_PIN")) {
            if (objectJSON instanceof TokenResponse) {
                TokenResponse tokenResponse = (TokenResponse) objectJSON;
                // The PIN is passed through the crypto helper keyed by encodedRegCode, which must
                // have been set before getPin was sent.
                AppState.authToken = AppState.cryptoHelper.crypt(encodedRegCode, tokenResponse.getPin());

                DebugLog.info("PIN received");
                intent = new Intent();
                intent.setClass(this, AcOTP.class);
                startActivity(intent);

            }
        } else if (service.equals("SERVICE_VERIFY_PROVISIONING")) { //this will save token
            // The progress dialog is dismissed here, before getPin is sent, and is not shown again
            // for the PIN request.
            ProgressDialogHelper.dismiss();

            try {
                AppState.tokenSerial = pendingValue;
                // Rebuilds the same hashed key and request body that onTokenAction builds for the
                // 'done' case, from the user name saved there.
                encodedRegCode = Hasher.encode(new Hasher(AppState.userName.getBytes()).digest());
                AppState.requestJson.put("reg_code", SecureEncoder.encode(AppState.userName));

                // Marks the token as provisioned in the database before asking for its PIN.
                saveToken("done");
                AppState.apiClient.getPin(AppState.requestJson);
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialogHelper.dismiss();
            }
        } else if (service.equals("SERVICE_REFRESH_TOKEN_USER")) {
            if (objectJSON instanceof TokenResponse) {
                TokenResponse tokenResponse = (TokenResponse) objectJSON;
                //update prefs
                PrefsHelper.saveString("access_token", tokenResponse.getAccessToken());
                PrefsHelper.saveString("login_token", tokenResponse.getLoginToken());
                PrefsHelper.saveString("refresh_token", tokenResponse.getRefreshToken());

                // pendingData selects which call to resend with the same AppState.requestJson; any
                // other value sends nothing.
                if (AppState.pendingData.equals("SERVICE_GET_PIN")) {
                    AppState.apiClient.getPin(AppState.requestJson);
                } else if (AppState.pendingData.equals("SERVICE_VERIFY_PROVISIONING")) {
                    AppState.apiClient.verifyProvisioning(AppState.requestJson);
                }

            }

        }

        super.onServiceSuccess(service, objectJSON);
    }

    /**
     * Entry point for a row action. A fresh request body is created and the progress dialog shown
     * before branching; 'done' requests the PIN straight away, while 'undone' first verifies
     * provisioning and keeps syncValue for the success handler. The type match is
     * case-insensitive, and any other type sends no call.
     */
    @Override
    public void onTokenAction(String regCode, String syncValue, String requestType) {

        // Repeated taps caught by isFastClick return before any shared state changes.
        if (isFastClick()) return;
        AppState.requestJson = new JSONObject();
        ProgressDialogHelper.show(AcDashboard.this, "Loading", AcDashboard.this, 30000);
        // The user name is stored in AppState because the provisioning success path reuses it to
        // build the PIN request.
        AppState.userName = regCode;
        if (requestType.equalsIgnoreCase("done")) {
            try {

                AppState.tokenSerial = syncValue;
                encodedRegCode = Hasher.encode(new Hasher(regCode.getBytes()).digest());
                AppState.requestJson.put("reg_code", SecureEncoder.encode(regCode));
                AppState.apiClient.getPin(AppState.requestJson);
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialogHelper.dismiss();
            }
        } else if (requestType.equalsIgnoreCase("undone")) {
            AppState.requestJson = new JSONObject();
            pendingValue = syncValue;
            try {

                AppState.requestJson.put("reg_code", SecureEncoder.encode(regCode));
                AppState.apiClient.verifyProvisioning(AppState.requestJson);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                ProgressDialogHelper.dismiss();
            }
        }

    }

    /**
     * Replaces the inbox item's view with a custom layout holding FAQ and Add buttons; each button
     * ignores fast repeated clicks and opens its screen. Any exception while wiring them is logged
     * and the menu is still returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.


        getMenuInflater().inflate(R.menu.main_menu, menu);
        try {


            MenuItem menuItem = menu.findItem(R.id.action_inbox);
            MenuItemCompat.setActionView(menuItem, R.layout.l_actionbar_right_dashboard);

            RelativeLayout layout = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
            Button btnFAQ = (Button) layout.findViewById(R.id.btnFAQ);
            Button btnAdd = (Button) layout.findViewById(R.id.btnAdd);

            btnFAQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastClick()) return;

                    intent = new Intent();
                    intent.setClass(AcDashboard.this, AcFaQ.class);
                    startActivity(intent);

                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastClick()) return;
                    intent = new Intent();
                    intent.setClass(AcDashboard.this, AcRegistration.class);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            DebugLog.error(" onErrorSelectSQLite :" + e.toString());
        }

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Reloads the token table on every resume so the list reflects the table whenever the screen
     * returns to the front; showTokens runs before the base onResume.
     */
    @Override
    protected void onResume() {
        List<TokenRecord> tokenRecord = new ArrayList<>();
        TokenRepository tokenRepository = null;
        try {
            tokenRepository = new TokenStore(this);
            Object object = tokenRepository.find("SELECT * FROM token");
            if (object != null) {
                tokenRecord = (ArrayList<TokenRecord>) object;
            }
        } catch (Exception e) {
            DebugLog.error(BaseActivity.class.getName() + " onErrorSelectSQLite :" + e.toString());
        } finally {
            tokenRepository.close();
        }

        showTokens(tokenRecord);
        super.onResume();
    }

}
