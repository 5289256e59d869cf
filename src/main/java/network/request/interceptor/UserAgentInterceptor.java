/*
 * UserAgentInterceptor sets a User-Agent header from ClientHub only when the request has none yet.
 * A value set by the caller is kept, and an empty result from ClientHub leaves the request
 * unchanged.
 */
package network.request.interceptor;

import android.text.TextUtils;

import app.net.interceptor.BaseRequestInterceptor;

public class UserAgentInterceptor extends BaseRequestInterceptor {

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) throws Exception {
        String ua = rawRequest.getHeaders().get("User-Agent");
        if(TextUtils.isEmpty(ua)) {
            ua = app.net.facade.ClientHub.getUserAgent(context);
            if (!TextUtils.isEmpty(ua)) {
                return rawRequest.newBuilder().setUserAgent(ua).build();
            }
        }
        return rawRequest;
    }

    @Override
    public int priority() {
        return 601;
    }
}
