/*
 * Base for response interceptors that turn each incoming JRResponse into a GatewayResponse before
 * handing it to a subclass's transformResponse. A null response is passed through as null, a
 * response that is already a GatewayResponse is reused as is, and any other is wrapped by
 * GatewayResponseBuilder. Subclasses also get the inherited callback cast to
 * GatewayResponseCallback, and event recording routed through ClientHub.
 */
package app.net.interceptor;

import android.content.Context;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.library.libnetworkbase.JRResponse;
import com.jd.jrapp.library.libnetworkbase.interceptor.JRResponsetInterceptor;

import app.net.facade.ClientConstants;
import app.net.facade.ClientHub;
import app.network.gateway.interceptor.GatewayResponse;

/**
 * 响应拦截器基类
 */
public abstract class BaseResponseInterceptor<T extends GatewayResponse> extends JRResponsetInterceptor implements ClientConstants {

    /**
     * CODE_1002 to CODE_6002 hold 100 to 600, the same values as CODE_100 to CODE_600 in
     * ClientConstants.
     */
    protected static final int CODE_90 = 90;
    protected static final int CODE_1002 = 100;
    protected static final int CODE_2002 = 200;
    protected static final int CODE_3002 = 300;
    protected static final int CODE_4002 = 400;
    protected static final int CODE_5002 = 500;
    protected static final int CODE_6002 = 600;

    @Override
    protected JRResponse responseInerceptor(JRResponse response) throws Exception {
        // transformResponse is still called for a null response, so subclasses must accept null.
        if (response == null) {
            return transformResponse(null);
        }

        GatewayResponse gatewayResponse;
        if (response instanceof GatewayResponse) {
            gatewayResponse = (GatewayResponse) response;
        } else {
            gatewayResponse = new GatewayResponse.GatewayResponseBuilder(response).build();
        }

        return transformResponse(gatewayResponse);
    }

    /**
     * 转换响应（子类实现）
     */
    protected abstract GatewayResponse transformResponse(GatewayResponse response) throws Exception;

    /**
     * 获取响应回调
     */
    protected final GatewayResponseCallback getResponseCallback() {
        // Unchecked cast: a callback of another type throws ClassCastException, and a null
        // callback comes back as null.
        return (GatewayResponseCallback) callback;
    }

    /**
     * 记录埋点事件
     */
    protected final void recordEvent(Context context, String event) {
        ClientHub.recordEvent(context, event);
    }

    /**
     * Adds nothing to the parent's behaviour and simply delegates to it.
     */
    @Override
    public JRResponse interceptor(JRResponse response) throws Exception {
        return super.interceptor(response);
    }
}
