package app.net.interceptor;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.library.libnetworkbase.interceptor.JRRequestInterceptor;

import network.request.interceptor.ApiRequest;

/**
 * 请求拦截器基类
 */
public abstract class BaseRequestInterceptor extends JRRequestInterceptor<ApiRequest, ApiRequest> {

    protected static final int CODE_100 = 100;
    protected static final int CODE_200 = 200;
    protected static final int CODE_300 = 300;
    protected static final int CODE_400 = 400;
    protected static final int CODE_500 = 500;
    protected static final int CODE_600 = 600;
    protected static final int CODE_601 = 601;
    protected static final int CODE_700 = 700;

    /**
     * 获取请求回调（强制转换）
     */
    protected final GatewayResponseCallback getCallback() {
        // Unchecked cast: throws ClassCastException if the inherited callback is not a
        // GatewayResponseCallback. A null callback is returned as null.
        return (GatewayResponseCallback) callback;
    }
}
