/*
 * CommonParamsInterceptor copies the request and adds device, session and client fields to its
 * body parameters. It takes a snapshot of those fields as a Map tag, which SignInterceptor later
 * reads back. After that it adds a pin-derived value and the request's URL parameters, logs the
 * parameter names and builds the new request.
 */
package network.request.interceptor;

import android.text.TextUtils;

import app.net.facade.ClientConstants;
import app.net.facade.ClientHub;
import app.net.interceptor.BaseRequestInterceptor;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共参数拦截器
 */
public class CommonParamsInterceptor extends BaseRequestInterceptor {

    @Override
    public int priority() {
        return 300;
    }

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) throws Exception {
        ApiRequest.Builder builder = rawRequest.newBuilder();
        try {
            builder.putBodyParam("version", "200");
            builder.putBodyParam("clientType", "android");
            builder.putBodyParam("deviceId", app.net.facade.ClientHub.getDeviceId());
            builder.putBodyParam("token_eid", ClientHub.getToken());
            builder.putBodyParam("andr_id", ClientHub.getAndroidId());
            builder.putBodyParam("oa_id", ClientHub.getOaid());
            builder.putBodyParam("clientVersion", ClientHub.getClientVersion());
            builder.putBodyParam("a2", ClientHub.getSessionId());
            String pin = ClientHub.getPin();
            builder.putBodyParam("pin", pin);
            builder.putBodyParam("src", app.net.facade.ClientHub.getVersionName());
            builder.putBodyParam("deviceInfo", ClientHub.getBuildNumber());
            builder.putBodyParam("sPoint", ClientHub.getAppId());
            builder.putBodyParam("sign", ClientHub.getOsVersion());

            // The snapshot is taken before sugarRush and the URL parameters are added, so the tag
            // holds only the common fields.
            Map<String, Object> tag = new HashMap<>();
            tag.putAll(builder.bodyParams);
            builder.tag(Map.class, tag);
            if (!TextUtils.isEmpty(pin)) {
                builder.putBodyParam("sugarRush", ClientHub.getSharedValue(context, pin));
            }
            // 添加 url 中的参数到 body 中
            builder.putBodyParams(rawRequest.urlParams);
            ClientHub.logMessage(ClientConstants.LOG_TAG, builder.originalUrl + " 加密之前参数：" + builder.bodyParams.keySet());
        } catch (Throwable e) {
            // Any failure while gathering values is rethrown wrapped in a checked Exception, so
            // the request is not sent with partial parameters.
            throw new Exception(e);
        }
        return builder.build();
    }
}
