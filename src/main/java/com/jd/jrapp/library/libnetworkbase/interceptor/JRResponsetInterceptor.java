/*
 * Base for response handlers. AbstractNetwork calls attach and then interceptor on 2xx replies
 * only, giving each handler the previous one's result.
 */
package com.jd.jrapp.library.libnetworkbase.interceptor;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.IJRResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

/**
 * 响应拦截器：按 priority 从小到大依次处理响应，返回 null 时响应不再向下传递
 */
public abstract class JRResponsetInterceptor {

    protected Context context;

    protected IJRResponseCallback callback;

    public void attach(Context context, IJRResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public abstract int priority();

    protected abstract JRResponse responseInerceptor(JRResponse response) throws Exception;

    public JRResponse interceptor(JRResponse response) throws Exception {
        // A null result ends the chain, and sendRequest then makes no callback at all.
        return responseInerceptor(response);
    }
}
