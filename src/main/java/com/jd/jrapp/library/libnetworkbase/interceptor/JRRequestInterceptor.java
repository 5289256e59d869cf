/*
 * Base for request rewriters. AbstractNetwork calls attach and then interceptor on each one, in
 * ascending priority, feeding each the previous result.
 */
package com.jd.jrapp.library.libnetworkbase.interceptor;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.IJRResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRRequest;

/**
 * 请求拦截器：发送前按 priority 从小到大依次改写请求
 */
public abstract class JRRequestInterceptor<I extends JRRequest, O extends JRRequest> {

    protected Context context;

    protected IJRResponseCallback callback;

    public void attach(Context context, IJRResponseCallback callback) {
        this.context = context;
        // These are set anew before each use; callback is null for synchronous requests.
        this.callback = callback;
    }

    public abstract int priority();

    protected abstract O requestInterceptor(I rawRequest) throws Exception;

    public O interceptor(I request) throws Exception {
        return requestInterceptor(request);
    }
}
