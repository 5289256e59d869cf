/*
 * A request is assembled in Builder and copied into JRRequest at build. newBuilder copies it back
 * for edits, so a built request's maps are separate from any builder's maps. Tags and interceptors
 * are keyed by Class, so adding under an existing key replaces the entry. The interceptor getters
 * return fresh lists sorted by priority, which AbstractNetwork runs in that order.
 */
package com.jd.jrapp.library.libnetworkbase;

import com.jd.jrapp.library.libnetworkbase.interceptor.JRRequestInterceptor;
import com.jd.jrapp.library.libnetworkbase.interceptor.JRResponsetInterceptor;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRRequestBody;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：地址、请求头、请求体、类型标签与拦截器
 */
public class JRRequest {

    protected final String url;
    protected final String method;
    protected final Map<String, String> headers;
    protected final JRRequestBody body;
    protected final Map<Class<?>, Object> tags;
    protected final Map<Class<?>, JRRequestInterceptor> requestInterceptors;
    protected final Map<Class<?>, JRResponsetInterceptor> responseInterceptors;

    protected JRRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // The maps are copied so later changes to the builder do not reach this request; body and
        // interceptor objects are shared, not copied.
        this.headers = new LinkedHashMap<>(builder.headers);
        this.body = builder.body;
        this.tags = new HashMap<>(builder.tags);
        this.requestInterceptors = new LinkedHashMap<>(builder.requestInterceptors);
        this.responseInterceptors = new LinkedHashMap<>(builder.responseInterceptors);
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return null when the address is not a valid URL
     */
    public URL getURL() {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        // This returns the request's own map, so edits through it change this request.
        return headers;
    }

    public JRRequestBody getBody() {
        return body;
    }

    /**
     * Lookup is by exact key class: a value stored under Object.class is not found by
     * tag(String.class). The cast is unchecked.
     */
    public <T> T tag(Class<? extends T> type) {
        return (T) tags.get(type);
    }

    public JRRequestInterceptor findRequestInterceptor(Class<?> key) {
        return requestInterceptors.get(key);
    }

    public List<JRRequestInterceptor> getRequestInterceptors() {
        List<JRRequestInterceptor> list = new ArrayList<>(requestInterceptors.values());
        // This sorts a copy by ascending priority. The sort is stable, so equal priorities keep
        // insertion order. Integer.compare avoids the overflow a subtraction could hit.
        Collections.sort(list, new Comparator<JRRequestInterceptor>() {
            @Override
            public int compare(JRRequestInterceptor a, JRRequestInterceptor b) {
                return Integer.compare(a.priority(), b.priority());
            }
        });
        return list;
    }

    public List<JRResponsetInterceptor> getResponseInterceptors() {
        List<JRResponsetInterceptor> list = new ArrayList<>(responseInterceptors.values());
        Collections.sort(list, new Comparator<JRResponsetInterceptor>() {
            @Override
            public int compare(JRResponsetInterceptor a, JRResponsetInterceptor b) {
                return Integer.compare(a.priority(), b.priority());
            }
        });
        return list;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        protected String url;
        /**
         * Requests default to GET with no body.
         */
        protected String method = "GET";
        protected Map<String, String> headers = new LinkedHashMap<>();
        protected JRRequestBody body;
        protected Map<Class<?>, Object> tags = new HashMap<>();
        protected Map<Class<?>, JRRequestInterceptor> requestInterceptors = new LinkedHashMap<>();
        protected Map<Class<?>, JRResponsetInterceptor> responseInterceptors = new LinkedHashMap<>();

        public Builder() {
        }

        /**
         * The maps are copied, so editing a derived request leaves this one unchanged.
         */
        public Builder(JRRequest request) {
            this.url = request.url;
            this.method = request.method;
            this.headers = new LinkedHashMap<>(request.headers);
            this.body = request.body;
            this.tags = new HashMap<>(request.tags);
            this.requestInterceptors = new LinkedHashMap<>(request.requestInterceptors);
            this.responseInterceptors = new LinkedHashMap<>(request.responseInterceptors);
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder url(URL url) {
            // A null URL leaves url null, which build then rejects.
            this.url = url != null ? url.toString() : null;
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder get() {
            this.method = "GET";
            // Switching to GET drops any body set by an earlier post.
            this.body = null;
            return this;
        }

        public Builder post(JRRequestBody requestBody) {
            this.method = "POST";
            this.body = requestBody;
            return this;
        }

        public <T> Builder tag(Class<? super T> type, T tag) {
            // Passing null removes the tag, so a key never maps to null.
            if (tag == null) {
                tags.remove(type);
            } else {
                tags.put(type, tag);
            }
            return this;
        }

        public Builder addRequestInterceptor(Class<?> key, JRRequestInterceptor interceptor) {
            // Reusing a key replaces the interceptor, and LinkedHashMap keeps the key's first
            // position; that position matters only for equal priorities.
            requestInterceptors.put(key, interceptor);
            return this;
        }

        public Builder addResponseInterceptor(Class<?> key, JRResponsetInterceptor interceptor) {
            responseInterceptors.put(key, interceptor);
            return this;
        }

        public Builder removeRequestInterceptor(Class<?> key) {
            requestInterceptors.remove(key);
            return this;
        }

        public Builder removeResponseInterceptor(Class<?> key) {
            responseInterceptors.remove(key);
            return this;
        }

        /**
         * This clears response interceptors only; request interceptors stay.
         */
        public Builder clearResponseInterceptor() {
            responseInterceptors.clear();
            return this;
        }

        public JRRequest build() {
            // This is the only check at build; method, headers and body are not validated.
            if (url == null) throw new IllegalStateException("url == null");
            return new JRRequest(this);
        }
    }
}
