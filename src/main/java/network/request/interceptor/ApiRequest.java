/*
 * ApiRequest extends the base request with a failure-toast flag, retry settings, URL parameters,
 * body parameters and the URL as it was before any host rewrite. A fresh Builder starts with an
 * empty JSON POST body and a default chain of request and response interceptors, each registered
 * by class. Each interceptor copies a request with newBuilder, changes the copy and calls build,
 * so every stage returns a new ApiRequest rather than editing the one it was given. build requires
 * a URL and fills originalUrl from it when empty, so the first URL survives later rewrites.
 */
package network.request.interceptor;

import android.text.TextUtils;

import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRJsonRequestBody;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRRequestBody;

import app.network.gateway.interceptor.CacheWriteInterceptor;
import app.network.gateway.interceptor.DataDecodeInterceptor;
import app.network.gateway.interceptor.DecryptInterceptor;
import app.network.gateway.interceptor.GatewayResultInterceptor;
import app.network.gateway.interceptor.JsonParseInterceptor;
import app.network.gateway.interceptor.ReportInterceptor;

import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends JRRequest {

    /**
     * Read by RetryInterceptor: when true and the network is still down after the retries, the
     * no-network message is shown. The builder default is true.
     */
    protected final boolean toastOnFailure;
    /**
     * How many times RetryInterceptor checks for a network before giving up; the builder default
     * of 0 skips the check loop entirely.
     */
    protected final int retryCount;
    /**
     * Milliseconds RetryInterceptor sleeps between network checks; the builder default is 1000.
     */
    protected final long retryInterval;
    /**
     * Extra parameters that CommonParamsInterceptor merges into the body parameters after the
     * common ones.
     */
    protected final Map<String, Object> urlParams;
    /**
     * URL before HostRewriteInterceptor swapped the host for an address; CacheInterceptor builds
     * its cache key from it.
     */
    protected final String originalUrl;
    /**
     * Not final because later stages replace the whole set through a builder; SignInterceptor and
     * UrlParamsInterceptor swap it for their own maps.
     */
    protected Map<String, Object> bodyParams;

    protected ApiRequest(Builder builder) {
        super(builder);
        this.toastOnFailure = builder.toastOnFailure;
        this.retryCount = builder.retryCount;
        this.retryInterval = builder.retryInterval;
        // The request keeps the builder's map objects as they are, while Builder(ApiRequest)
        // copies them, so edits made through newBuilder never reach this request.
        this.urlParams = builder.urlParams;
        this.originalUrl = builder.originalUrl;
        this.bodyParams = builder.bodyParams;
    }
    public static class Builder extends JRRequest.Builder {

        protected boolean toastOnFailure = true;
        protected int retryCount = 0;
        protected long retryInterval = 1000;
        protected Map<String, Object> urlParams;
        protected Map<String, Object> bodyParams;
        protected String originalUrl;

        public Builder() {
            super();
            // An empty JSON body by default makes JsonBodyInterceptor take its JSON branch and
            // replace it with the serialized body parameters.
            this.post(new JRJsonRequestBody(""));
            // The cache pair is not in this default chain; enableCache adds it and disableSign
            // removes the signing pair.
            this.addRequestInterceptor(HostRewriteInterceptor.class, new HostRewriteInterceptor())
                    .addRequestInterceptor(CommonParamsInterceptor.class, new CommonParamsInterceptor())
                    .addRequestInterceptor(SignInterceptor.class, new SignInterceptor())
                    .addRequestInterceptor(RetryInterceptor.class, new RetryInterceptor())
                    .addRequestInterceptor(UrlParamsInterceptor.class, new UrlParamsInterceptor())
                    .addRequestInterceptor(JsonBodyInterceptor.class, new JsonBodyInterceptor())
                    .addRequestInterceptor(UserAgentInterceptor.class, new UserAgentInterceptor())
                    .addResponseInterceptor(GatewayResultInterceptor.class, new GatewayResultInterceptor())
                    .addResponseInterceptor(DecryptInterceptor.class, new DecryptInterceptor())
                    .addResponseInterceptor(DataDecodeInterceptor.class, new DataDecodeInterceptor())
                    .addResponseInterceptor(JsonParseInterceptor.class, new JsonParseInterceptor())
                    .addResponseInterceptor(ReportInterceptor.class, new ReportInterceptor());
            // Synchronized wrappers let interceptors on different threads put into the maps
            // without corrupting them.
            this.urlParams = Collections.synchronizedMap(new HashMap<String, Object>());
            this.bodyParams = Collections.synchronizedMap(new HashMap<String, Object>());
        }
        public Builder(ApiRequest request) {
            super(request);
            this.toastOnFailure = request.toastOnFailure;
            this.retryCount = request.retryCount;
            this.retryInterval = request.retryInterval;
            // Fresh copies, so parameters added on this builder stay out of the request it came
            // from.
            this.urlParams = Collections.synchronizedMap(new HashMap<String, Object>(request.urlParams));
            this.originalUrl = request.originalUrl;
            this.bodyParams = Collections.synchronizedMap(new HashMap<String, Object>(request.bodyParams));
        }
        public Builder setToastOnFailure(boolean value) {
            this.toastOnFailure = value;
            return this;
        }
        /**
         * Package-private so that only the interceptors in this package can set body parameters.
         */
        Builder putBodyParam(String key, Object value) {
            bodyParams.put(key, value);
            return this;
        }
        /**
         * Both interceptors are already in the default chain, so this matters only after
         * disableSign has removed them.
         */
        public Builder enableSign() {
            this.addRequestInterceptor(SignInterceptor.class, new SignInterceptor())
                    .addResponseInterceptor(DataDecodeInterceptor.class, new DataDecodeInterceptor());
            return this;
        }
        public Builder disableCache() {
            removeRequestInterceptor(CacheInterceptor.class).removeResponseInterceptor(CacheWriteInterceptor.class);
            return this;
        }
        public Builder disableSign() {
            removeRequestInterceptor(SignInterceptor.class).removeResponseInterceptor(DataDecodeInterceptor.class);
            return this;
        }
        /**
         * Puts the URL back to originalUrl and blanks originalUrl, so the next build derives it
         * again from the restored URL. Headers and URL parameters are kept, including a host
         * header added by a rewrite.
         */
        public Builder reset() {
            bodyParams.clear();
            url(originalUrl);
            originalUrl = "";
            body = new JRJsonRequestBody("");
            return this;
        }
        public Builder enableCache() {
            this.addRequestInterceptor(CacheInterceptor.class, new CacheInterceptor())
                    .addResponseInterceptor(CacheWriteInterceptor.class, new CacheWriteInterceptor());
            return this;
        }
        public Builder setRetryCount(int count) {
            retryCount = count;
            return this;
        }
        /**
         * Puts into the headers map, replacing any value already stored under the same key.
         */
        @Override
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }
        Builder putBodyParams(Map<String, Object> params) {
            bodyParams.putAll(params);
            return this;
        }
        @Override
        public ApiRequest build() {
            // A missing URL fails here, before any interceptor can run with it.
            if (url == null) throw new IllegalStateException("url == null");
            if (TextUtils.isEmpty(originalUrl)) {
                originalUrl = url.toString();
            }
            return new ApiRequest(this);
        }
        @Override
        public Builder get() {
            super.get();
            return this;
        }
        @Override
        public Builder post(JRRequestBody requestBody) {
            super.post(requestBody);
            return this;
        }
        public Builder setRetryInterval(long interval) {
            retryInterval = interval;
            return this;
        }
        Builder clearBodyParams() {
            bodyParams.clear();
            return this;
        }
        @Override
        public Builder url(URL url) {
            super.url(url);
            return this;
        }
        public Builder putUrlParam(String key, Object value) {
            urlParams.put(key, value);
            return this;
        }
        /**
         * Drops any existing value first, then stores the given agent string.
         */
        public Builder setUserAgent(String ua) {
            headers.remove("User-Agent");
            headers.put("User-Agent", ua);
            return this;
        }
        @Override
        public Builder url(String url) {
            super.url(url);
            return this;
        }
        public Builder putUrlParams(Map<String, Object> params) {
            urlParams.putAll(params);
            return this;
        }
        public Builder clearUrlParams() {
            urlParams.clear();
            return this;
        }
        @Override
        public Builder clearResponseInterceptor() {
            super.clearResponseInterceptor();
            return this;
        }
        public Builder setOriginalUrl(String url) {
            originalUrl = url;
            return this;
        }
    }
    public String getOriginalUrl() {
        return originalUrl;
    }
    public Map<String, Object> getUrlParams() {
        return urlParams;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public long getRetryInterval() {
        return retryInterval;
    }
    Map<String, Object> getBodyParams() {
        return bodyParams;
    }
    public boolean isToastOnFailure() {
        return toastOnFailure;
    }
    /**
     * True when a CacheInterceptor is registered, which only enableCache does in the shown code.
     */
    public boolean hasCacheInterceptor() {
        return findRequestInterceptor(CacheInterceptor.class) != null;
    }
    @Override
    public Builder newBuilder() {
        return new Builder(this);
    }
    @Override
    public JRRequestBody getBody() {
        return body;
    }
}
