package com.prinetro.infotoken.ctbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Terms, user registration, verification code and login, driven as a user would against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Flows {
    @Test
    public void termsShowTheirPageAndNextOpensRegistration() {
        assertEquals("https://www.bank.example/mobile-security-token-tnc.html",
                shadowOf((WebView) app.view("html_content_tnc")).getLastLoadedUrl());
        app.click("btnNext");
        assertEquals("AcUserRegister", started(app));
    }

    @Test
    public void registrationOpensVerificationWithTheServersNoteAndCode() throws Exception {
        register(app, "newuser1");
        Intent next = app.startedScreen();
        assertEquals("AcVerificationCode", started(app));
        assertNotNull(next.getStringExtra("server_code"));
        assertNotNull(next.getStringExtra("note"));
        assertEquals(next.getStringExtra("password"), util.security.SecureEncoder.encode("secret12"));
    }

    @Test
    public void registrationFormUnlocksFieldsInOrder() throws Exception {
        app.click("btnNext");
        app.follow();
        assertFalse(app.view("etUserName").isEnabled());
        app.type("etEmail", "not-an-email");
        assertEquals(app.activity().getString(R.string.wrong_email_format), ((EditText) app.view("etEmail")).getError());
        assertFalse(app.view("etUserName").isEnabled());
        app.type("etEmail", "ok@example.com");
        assertTrue(app.view("etUserName").isEnabled());
        assertFalse(app.view("etPassword").isEnabled());
        app.type("etUserName", "abcde");
        assertFalse(app.view("etPassword").isEnabled());
        app.type("etUserName", "abcdef");
        app.type("etPassword", "12345");
        assertFalse(app.view("btnRegister").isEnabled());
        app.type("etPassword", "123456");
        assertTrue(app.view("btnRegister").isEnabled());
    }

    @Test
    public void activationStoresTokensAndOpensLogin() throws Exception {
        activate(app, server);
        assertEquals("AcLogin", app.activity().getClass().getSimpleName());
        assertFalse(PrefsHelper.getString("login_token", "").isEmpty());
        assertFalse(PrefsHelper.getString("ref_no", "").isEmpty());
    }

    @Test
    public void wrongActivationCodeClosesTheScreenAfterItsDialog() throws Exception {
        register(app, "wrongcode1");
        app.follow();
        String code = server.lastCode("wrongcode1");
        app.type("et_insert_otp", code.equals("000000") ? "111111" : "000000");
        assertTrue(app.waitForReply(10000));
        assertTrue(app.describe().contains("The verification code is wrong."));
        app.dialogButton("OK");
        assertEquals("AcUserRegister", app.activity().getClass().getSimpleName());
    }

    @Test
    public void resendRefreshesTheServerCode() throws Exception {
        register(app, "resend01");
        app.follow();
        String first = server.lastCode("resend01");
        app.click("btnResend");
        assertTrue(app.waitForReply(10000));
        assertTrue(app.describe().contains(app.activity().getString(R.string.success_verification_code)));
        app.dialogButton("OK");
        app.type("et_insert_otp", server.lastCode("resend01"));
        assertTrue(app.waitForReply(10000));
        assertEquals("AcLogin", started(app));
        assertNotNull(first);
    }

    @Test
    public void formLoginStoresTokensAndOpensTheDashboard() throws Exception {
        String user = activate(app, server);
        app.type("etUserName", user);
        app.type("etPassword", "secret12");
        app.click("btnLogin");
        assertTrue(app.waitForReply(10000));
        assertEquals("AcDashboard", started(app));
        assertFalse(PrefsHelper.getString("access_token", "").isEmpty());
    }

    @Test
    public void loginErrorsShowTheServersDescription() throws Exception {
        String user = activate(app, server);
        app.type("etUserName", user);
        app.type("etPassword", "wrong123");
        app.click("btnLogin");
        assertTrue(app.waitForReply(10000));
        assertTrue(app.describe().contains("Wrong username or password."));
    }

    @Test
    public void loginFormNeedsSixCharactersInEachField() throws Exception {
        activate(app, server);
        assertFalse(app.view("etPassword").isEnabled());
        app.type("etUserName", "abcdef");
        app.type("etPassword", "abcde");
        assertFalse(app.view("btnLogin").isEnabled());
        app.type("etPassword", "abcdef");
        assertTrue(app.view("btnLogin").isEnabled());
    }

    @Test
    public void biometricLoginOpensTheDashboard() throws Exception {
        activate(app, server);
        app.click("btnFp");
        app.biometric("ok");
        assertTrue(app.waitForReply(10000));
        assertEquals("AcDashboard", started(app));
    }

    @Test
    public void failedBiometricHidesItsButtonAndExplains() throws Exception {
        activate(app, server);
        app.click("btnFp");
        app.biometric("lockout");
        assertFalse(app.view("btnFp").isShown());
        assertTrue(app.describe().contains(app.activity().getString(R.string.e_message_fp_button)));
    }
}
