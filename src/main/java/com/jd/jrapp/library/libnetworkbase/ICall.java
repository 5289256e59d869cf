/*
 * A handle on one request: the request actually sent, cancellation, and its state.
 */
package com.jd.jrapp.library.libnetworkbase;

/**
 * 一次网络调用
 */
public interface ICall {

    JRRequest request();

    void cancel();

    boolean isCanceled();
}
