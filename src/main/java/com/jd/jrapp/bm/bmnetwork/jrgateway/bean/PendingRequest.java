/*
 * Immutable pair of a request and its callback; both fields are final and either may be null.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRRequest;

/**
 * 等待密钥更新后重发的请求
 */
public class PendingRequest {

    private final JRRequest request;

    private final GatewayResponseCallback callback;

    public PendingRequest(JRRequest request, GatewayResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    public JRRequest getRequest() {
        return request;
    }

    public GatewayResponseCallback getCallback() {
        return callback;
    }

    @Override
    public String toString() {
        // Logs only the URL, or the literal text null when no request was given.
        return request != null ? request.getUrl() : "null";
    }
}
