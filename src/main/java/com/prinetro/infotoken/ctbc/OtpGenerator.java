package com.prinetro.infotoken.ctbc;

import util.cipher3.TimeSource;
import util.config.ConfigValue;
import util.nativectx.NativeSession;
import util.registry2.Copyable;
import util.token.TokenManager;

/**
 * Reads one-time passwords from a registry token; the SDK's native session makes them.
 */
public class OtpGenerator {
    private static final int LIFE_SPAN_SECONDS = 30;

    private final TokenManager tokenManager;
    private final OutputSink sink;
    private Copyable token;

    public OtpGenerator(TokenManager tokenManager, OutputSink sink) {
        this.tokenManager = tokenManager;
        this.sink = sink;
    }

    public ConfigValue generateOtp(Copyable token) {
        this.token = token;
        ConfigValue otp = ((NativeSession) token).exportData();
        sink.append(otp.toString());
        return otp;
    }

    /**
     * Seconds left before the current one-time password changes.
     */
    public long getRemainingLifeSpan() {
        return LIFE_SPAN_SECONDS - new TimeSource().now() / 1000 % LIFE_SPAN_SECONDS;
    }

    public void releaseToken() {
        if (token != null) {
            token.close();
            token = null;
        }
    }
}
