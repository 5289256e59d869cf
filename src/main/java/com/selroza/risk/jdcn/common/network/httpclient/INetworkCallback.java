package com.selroza.risk.jdcn.common.network.httpclient;

/**
 * Result of an asynchronous request started by {@link JDCNHttpClient#startRequest}.
 */
public interface INetworkCallback {

    /**
     * @param threadStrategy the request's thread strategy
     * @param code           the HTTP status, or -1 when no answer came
     * @param message        the body or the error text
     */
    void networkError(int threadStrategy, int code, String message);

    /**
     * @param threadStrategy the request's thread strategy
     * @param response       the response body as a String
     */
    void networkResponse(int threadStrategy, Object response);
}
