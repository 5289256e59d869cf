/*
 * Network entry point offering asynchronous sending with a callback, synchronous sending, and a
 * check by request tag.
 */
package com.jd.jrapp.library.libnetworkbase;

/**
 * 网络层接口
 */
public interface INetwork {

    boolean isRequestRunning(String requestTag);

    ICall sendRequest(JRRequest jrRequest, IJRResponseCallback callback);

    JRResponse sendSyncRequest(JRRequest jrRequest);
}
