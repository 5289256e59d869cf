/*
 * Rebuilds each outgoing request with a Cookie header that carries the login helper's token, then
 * passes the new request down the chain.
 */
package com.jd.jr.nj.android.api;

import com.jd.jr.nj.android.utils.LoginWebUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 公共参数之前的一环，给请求带上登录态 (Cookie: wskey=A2)，同 ApiRequest
 */
public class BeforeParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        String wskey = LoginWebUtils.getLoginHelper().getA2();
        // header() replaces any Cookie value the request already had. A null token still gives a
        // header, with the text wskey=null.
        return chain.proceed(chain.request().newBuilder().header("Cookie", "wskey=" + wskey).build());
    }
}
