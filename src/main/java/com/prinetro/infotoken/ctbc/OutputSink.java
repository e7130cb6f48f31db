package com.prinetro.infotoken.ctbc;

public interface OutputSink {
    void append(CharSequence text);
}
