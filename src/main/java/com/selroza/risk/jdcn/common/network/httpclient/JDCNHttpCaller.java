/*
 * Describes one HTTP call, built step by step with Builder and read field by field by
 * JDCNHttpClient. Builder starts from defaults (GET, empty body, 10-second timeouts, no retries,
 * strategy 17), so callers set only what differs. build() copies each setting into a
 * NetworkRequest but hands over the header map itself.
 */
package com.selroza.risk.jdcn.common.network.httpclient;

import java.util.LinkedHashMap;
import java.util.Map;

public class JDCNHttpCaller {

    /**
     * One request: url, method, headers, body, timeouts (ms), retries and thread strategy (16 hands
     * the async result to the main thread, any other value leaves it on the network thread).
     */
    public static class NetworkRequest {
        /**
         * The fields are package-private so JDCNHttpClient, in the same package, reads them
         * directly.
         */
        final String url;
        final boolean post;
        final String postContent;
        final Map<String, String> headers;
        final int connectionTimeout;
        final int readTimeout;
        final int writeTimeout;
        final int retryCount;
        final int threadStrategy;

        private NetworkRequest(Builder builder) {
            url = builder.url;
            post = builder.post;
            postContent = builder.postContent;
            // The request holds the builder's own header map, so headers added to the builder
            // after build() also appear in requests built earlier from it.
            headers = builder.headers;
            connectionTimeout = builder.connectionTimeout;
            readTimeout = builder.readTimeout;
            writeTimeout = builder.writeTimeout;
            retryCount = builder.retryCount;
            threadStrategy = builder.threadStrategy;
        }

        public static class Builder {
            private String url;
            private boolean post;
            private String postContent = "";
            /**
             * Insertion order is kept. Adding the same name again replaces its value, with names
             * compared case-sensitively.
             */
            private final Map<String, String> headers = new LinkedHashMap<>();
            private int connectionTimeout = 10 * 1000;
            private int readTimeout = 10 * 1000;
            private int writeTimeout = 10 * 1000;
            /**
             * 0 retries means a single attempt in JDCNHttpClient.
             */
            private int retryCount;
            /**
             * Any value other than 16 delivers async results on the network thread.
             */
            private int threadStrategy = 17;

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }

            /**
             * There is no setter back to GET. Without this call the body is never sent.
             */
            public Builder setIsPost() {
                this.post = true;
                return this;
            }

            public Builder setPostContent(String postContent) {
                this.postContent = postContent;
                return this;
            }

            public Builder addHeader(String name, String value) {
                headers.put(name, value);
                return this;
            }

            public Builder setConnectionTimeout(int ms) {
                this.connectionTimeout = ms;
                return this;
            }

            public Builder setReadTimeout(int ms) {
                this.readTimeout = ms;
                return this;
            }

            public Builder setWriteTimeout(int ms) {
                this.writeTimeout = ms;
                return this;
            }

            public Builder setRetryCount(int retryCount) {
                this.retryCount = retryCount;
                return this;
            }

            public Builder setThreadStrategy(int threadStrategy) {
                this.threadStrategy = threadStrategy;
                return this;
            }

            public NetworkRequest build() {
                return new NetworkRequest(this);
            }
        }
    }
}
