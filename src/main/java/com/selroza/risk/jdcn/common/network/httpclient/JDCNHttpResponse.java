package com.selroza.risk.jdcn.common.network.httpclient;

/**
 * The answer of a request: HTTP status (-1 when none came) and body.
 */
public class JDCNHttpResponse {

    private final int code;
    private final String body;

    JDCNHttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean success() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public String body() {
        return body;
    }
}
