package com.prinetro.infotoken.ctbc;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppDriver;
import stubs.BankServer;

/**
 * The user's way through the account screens against the stand-in server, for the job tests.
 */
public abstract class Flows {
    protected static BankServer server;
    private static int users;
    protected AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void launch() throws Exception {
        AppState.apiClient = null;
        // the fake clock starts again with each test; no tap of an earlier test counts as recent
        ReflectionHelpers.setStaticField(CoreActivity.class, "lastClick", -1000L);
        app = new AppDriver(server);
        app.launch();
    }

    static String started(AppDriver app) {
        Intent intent = app.startedScreen();
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
    }

    /** From the terms, registers a user; ends on the registration screen with its reply shown. */
    static void register(AppDriver app, String user) throws Exception {
        app.click("btnNext");
        app.follow();
        app.type("etEmail", user + "@example.com");
        app.type("etUserName", user);
        app.type("etPassword", "secret12");
        app.click("btnRegister");
        assertTrue(app.waitForReply(10000));
    }

    /** From the terms, registers and activates a new user; ends on the login screen. */
    static String activate(AppDriver app, BankServer server) throws Exception {
        String user = "user" + (100 + ++users);
        register(app, user);
        app.follow();
        app.type("et_insert_otp", server.lastCode(user));
        assertTrue(app.waitForReply(10000));
        app.follow();
        return user;
    }

    /** From the terms, a new user's way to the dashboard. */
    static void login(AppDriver app, BankServer server) throws Exception {
        String user = activate(app, server);
        app.type("etUserName", user);
        app.type("etPassword", "secret12");
        app.click("btnLogin");
        assertTrue(app.waitForReply(10000));
        app.follow();
    }
}
