/*
 * Holds one reply, built through Builder by the transport and by response interceptors, which
 * derive changed copies with newBuilder. Its code decides whether AbstractNetwork runs response
 * interceptors and which callback it calls.
 */
package com.jd.jrapp.library.libnetworkbase;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络响应
 */
public class JRResponse {

    private final JRRequest request;
    private final int code;
    private final String message;
    private final JRResponseBody body;
    private final Map<String, String> headers;

    protected JRResponse(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.body = builder.body;
        // The builder's header map is taken as it is, not copied.
        this.headers = builder.headers;
    }

    public JRRequest request() {
        return request;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public JRResponseBody body() {
        return body;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public boolean isSuccessful() {
        // Only 2xx counts: 204 is successful, while 304 and the builder's default code of -1 are
        // not.
        return code >= 200 && code < 300;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        protected JRRequest request;
        protected int code = -1;
        protected String message;
        protected JRResponseBody body;
        protected Map<String, String> headers = new HashMap<>();

        public Builder() {
        }

        public Builder(JRResponse response) {
            this.request = response.request;
            this.code = response.code;
            this.message = response.message;
            this.body = response.body;
            // Headers are copied, so addHeader on a derived builder leaves the original response
            // unchanged.
            this.headers = new HashMap<>(response.headers);
        }

        public Builder request(JRRequest request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder body(JRResponseBody body) {
            this.body = body;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A name added twice keeps the last value.
            headers.put(name, value);
            return this;
        }

        public JRResponse build() {
            return new JRResponse(this);
        }
    }
}
