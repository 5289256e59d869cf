/*
 * Converts the bean's JSON string into the object type the response callback asks for and stores
 * that object on the bean. The callback first receives the raw string. With no callback, the
 * response passes on unparsed.
 */
package app.network.gateway.interceptor;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

import app.net.facade.ClientHub;
import app.net.interceptor.BaseResponseInterceptor;

/**
 * 解析JSON结果拦截器，将数据转换为对象
 */
public class JsonParseInterceptor extends BaseResponseInterceptor<GatewayResponse> {
    @Override
    protected GatewayResponse transformResponse(GatewayResponse response) throws Exception {
        if (response == null){
            return null;
        }

        final String json = response.getBean().getJsonString();

        GatewayResponseCallback callback = getResponseCallback();

        if (callback != null) {
            callback.getJRGateWayResponseHandler().onResponseString(json);
        } else {
            return response;
        }

        try {
            //记录JSON转对象耗时
            final long t0 = System.currentTimeMillis();
            Object result = null;
            Type type = callback.getType();
            // JSONObject and JSONArray targets are built with org.json, and any other type goes
            // through Gson. A parse error is only logged, no result object is set here, and the
            // response still passes on.
            if (JSONObject.class.equals(type)) {
                result = new JSONObject(json);
            } else if (JSONArray.class.equals(type)) {
                result = new JSONArray(json);
            } else {
                Gson gson = new Gson();
                result = gson.fromJson(json, type);
            }
            response.getBean().setResultObject(result);
            ClientHub.logHttp("json转对象耗时：" + (System.currentTimeMillis() - t0) + "ms");
        }  catch (Throwable e0) {
            ClientHub.logException(e0);
        }

        return response;
    }

    @Override
    public int priority() {
        return 400;
    }
}
