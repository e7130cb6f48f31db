package com.prinetro.infotoken.ctbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import util.idle.IdleTimer;
import util.model.TokenRecord;
import util.progress.ProgressDialogHelper;
import util.security.SecureEncoder;
import util.store.TokenStore;

/**
 * The dashboard, FAQ and token registration, after a login against the stand-in server. The
 * bank's data file knows company PRINETRO with user budi01 (reg code RC12345678, PIN 482913).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest extends Flows {
    private static long addRow(String status) {
        return addRow("RC12345678", "budi01", status);
    }

    private static long addRow(String regCode, String userId, String status) {
        CryptoHelper crypto = AppState.cryptoHelper;
        String key = AppState.sessionToken;
        TokenRecord record = new TokenRecord(crypto.encrypt(key, regCode), crypto.encrypt(key, userId),
                crypto.encrypt(key, "PRINETRO"), crypto.encrypt(key, "serial-1"));
        record.setStatus(status);
        TokenStore store = new TokenStore(RuntimeEnvironment.getApplication());
        long id = store.insert(record);
        store.close();
        return id;
    }

    @SuppressWarnings("unchecked")
    private static List<TokenRecord> rows() {
        TokenStore store = new TokenStore(RuntimeEnvironment.getApplication());
        List<TokenRecord> rows = (List<TokenRecord>) store.find("SELECT * FROM token");
        store.close();
        return rows;
    }

    /** Validates budi01's reg code through token registration and confirms its OTP as the OTP screen would. */
    private void verifyRegCode() throws Exception {
        app.click("btnAdd");
        app.follow();
        app.type("etCompanyID", "PRINETRO");
        app.type("etUserID", "budi01");
        app.type("etRegCode", "RC12345678");
        app.click("provision");
        assertTrue(app.waitForReply(10000));
        Intent otpScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        JSONObject verify = new JSONObject().put("reg_code", SecureEncoder.encode("RC12345678"))
                .put("company_id", "PRINETRO").put("otp", server.lastCode("budi01"))
                .put("server_code", otpScreen.getStringExtra("server_code"));
        ProgressDialogHelper.show(app.activity(), "Loading", app.activity(), 30000);
        AppState.apiClient.sendVerify(verify);
        for (int i = 0; i < 200 && !app.dialogs().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        app.activity().finish();
        app.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private RecyclerView list() {
        return (RecyclerView) app.view("recyclerView");
    }

    private void tapRow(int position) {
        list().measure(0, 0);
        list().layout(0, 0, 1080, 1920);
        list().getChildAt(position).findViewById(R.id.rowFG).performClick();
    }

    @Test
    public void dashboardListsTheStoredTokens() throws Exception {
        addRow("done");
        login(app, server);
        assertEquals("AcDashboard", app.activity().getClass().getSimpleName());
        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(app.describe().contains("PRINETRO"));
    }

    @Test
    public void doneRowRequestsItsPinAndOpensTheOtpScreen() throws Exception {
        addRow("done");
        login(app, server);
        verifyRegCode();
        tapRow(0);
        assertTrue(app.waitForReply(10000));
        assertEquals("AcOTP", started(app));
        assertEquals("482913", AppState.authToken);
    }

    @Test
    public void undoneRowIsProvisionedThenMarkedDone() throws Exception {
        addRow("undone");
        login(app, server);
        verifyRegCode();
        tapRow(0);
        assertTrue(app.waitForReply(10000));
        assertEquals("AcOTP", started(app));
        assertEquals("done", rows().get(0).getStatus());
    }

    @Test
    public void unverifiedRowShowsTheServersError() throws Exception {
        addRow("RC87654321", "sari02", "done");
        login(app, server);
        tapRow(0);
        assertTrue(app.waitForReply(10000));
        assertTrue(app.describe().contains("This registration code has not been verified."));
    }

    @Test
    public void swipedRowIsDeletedAfterConfirmation() throws Exception {
        addRow("done");
        addRow("done");
        login(app, server);
        RecyclerView list = list();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 600, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, y, 0));
        View delete = row.findViewById(R.id.delete_task);
        float x = delete.getLeft() + delete.getWidth() / 2f + ((View) delete.getParent()).getLeft();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        app.settle();
        app.dialogButton(app.activity().getString(R.string.btn_submit));
        assertEquals(1, rows().size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void menuButtonsOpenFaqAndTokenRegistration() throws Exception {
        login(app, server);
        app.click("btnFAQ");
        assertEquals("AcFaQ", started(app));
        app.follow();
        app.click("btnOk");
        assertEquals("AcDashboard", app.activity().getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("btnAdd");
        assertEquals("AcRegistration", started(app));
    }

    @Test
    public void idleTimeoutLeadsBackToLogin() throws Exception {
        login(app, server);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IdleTimer.TIMEOUT_MS));
        assertTrue(app.describe().contains(app.activity().getString(R.string.idlel_timeout_login)));
        app.dialogButton("OK");
        assertEquals("AcLogin", started(app));
    }

    @Test
    public void expiredSessionAsksForLoginWithoutFingerprint() throws Exception {
        addRow("done");
        server.tokenLifetimeMs = -1;
        try {
            login(app, server);
            tapRow(0);
            assertTrue(app.waitForReply(10000));
        } finally {
            server.tokenLifetimeMs = 15 * 60_000;
        }
        assertEquals(AppState.loginTokenKey, PrefsHelper.getString("access_token", ""));
        app.dialogButton("OK");
        app.follow();
        assertFalse(app.view("btnFp").isShown());
    }

    @Test
    public void tokenRegistrationMarksEmptyFieldsAndSendsTheCompanyValidation() throws Exception {
        login(app, server);
        app.click("btnAdd");
        app.follow();
        app.click("provision");
        assertEquals("Company ID can't be empty", ((EditText) app.view("etCompanyID")).getError());
        app.type("etCompanyID", "PRINETRO");
        app.type("etUserID", "budi01");
        app.click("provision");
        assertEquals("Regcode can't be empty", ((EditText) app.view("etRegCode")).getError());
        app.type("etRegCode", "WRONG00000");
        app.click("provision");
        assertTrue(app.waitForReply(10000));
        assertTrue(app.describe().contains("Company ID, user ID or registration code is wrong."));
        app.dialogButton("OK");
        app.type("etRegCode", "RC12345678");
        app.click("provision");
        assertTrue(app.waitForReply(10000));
        Intent next = app.startedScreen();
        assertEquals("AcRegistrationVerifOTP", started(app));
        assertEquals("RC12345678", next.getStringExtra("regCode"));
        assertEquals("PRINETRO", next.getStringExtra("companyID"));
    }
}
