/*
 * Builds a gateway request from a reusable builder and sends it through a new GatewayClient,
 * adapting the base response callback to the simpler GatewayCallback. setTimeout, setMethod and
 * addHeader write into the same builder that send later builds from, so they must be called before
 * send to affect that request. The builder is never reset, so settings from one send remain on it
 * for the next.
 */
package net.dalsalio.callback;

import android.content.Context;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;

import net.dalsalio.GatewayClient;
import network.request.interceptor.ApiRequest;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 网关服务-调用端
 */
@Deprecated
public class GatewayCall {
    /**
     * Replaceable through setBuilder; send reads whichever builder is set at the moment it is
     * called.
     */
    private ApiRequest.Builder builder;

    public GatewayCall(){
        builder = new ApiRequest.Builder();
    }

    public void setBuilder(ApiRequest.Builder builder){
        this.builder = builder;
    }

    public ApiRequest.Builder getBuilder(){
        return builder;
    }

    /**
     * 发起网关请求
     *
     * @param context       上下文
     * @param ename         请求地址
     * @param param         业务参数
     * @param gatewayCallback      回调
     * @param class_        返回的实体数据类型
     * @param enableCache   是否启用缓存
     * @param isPostMethod  是否使用Post方式
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    public <T extends Type,U> void send(final Context context, final String ename, Map<String,Object> param, final GatewayCallback<U> gatewayCallback,
                                        final T class_, boolean enableCache, boolean isPostMethod){

        builder.putUrlParams(param);
        if (enableCache){
            builder.enableCache();
        }
        else {
            builder.disableCache();
        }
        // The isPostMethod flag is mapped onto the builder's signing switch, enableSign or
        // disableSign.
        if(isPostMethod){
            builder.enableSign();
        }
        else {
            builder.disableSign();
        }
        builder.url(ename);

        // Each override first runs the base handling, then forwards to gatewayCallback if one was
        // given; a null gatewayCallback still sends the request.
        GatewayResponseCallback<U> callback = new GatewayResponseCallback<U>(class_) {
            @Override
            public void onCacheSuccess(String key,U body) {
                super.onCacheSuccess(key,body);
                // Both cache hooks fire for the same cached body, and only the second also gets
                // the cache key.
                if(gatewayCallback!=null) {
                    gatewayCallback.onCacheSuccess(body);
                    gatewayCallback.onCacheSuccessWithKey(body,key);
                }
            }

            @Override
            public void onDataSuccess(int code,String message,U body) {
                super.onDataSuccess(code,message,body);
                if(gatewayCallback!=null){
                    gatewayCallback.onDataSuccess(code,message,body);
                }
            }

            @Override
            public void onFailure(int failType, int httpCode, String message, final Exception e) {
                super.onFailure(failType, httpCode, message, e);
                if(gatewayCallback!=null){
                    // onError and onFailure get the same text, e.g. failType:2,message:timeout for
                    // failType 2 and message timeout; only onFailure also receives the context and
                    // HTTP code.
                    gatewayCallback.onError(e, "failType:" + failType + ",message:" + message);
                    gatewayCallback.onFailure(context,e,httpCode,"failType:" + failType + ",message:" + message);
                }
            }

            @Override
            public void onFinish(boolean fromCache) {
                super.onFinish(fromCache);
                if(gatewayCallback!=null){
                    // onFinish and onComplete are called back to back, so either one can serve as
                    // the completion hook.
                    gatewayCallback.onFinish();
                    gatewayCallback.onComplete();
                }
            }

            @Override
            public void onJsonSuccess(String responseJson) {
                super.onJsonSuccess(responseJson);
                if(gatewayCallback!=null){
                    gatewayCallback.onJsonSuccess(responseJson);
                }
            }

            @Override
            public void onStart(String ename) {
                super.onStart(ename);
                if(gatewayCallback!=null){
                    // The request name handed in by the base callback is dropped, because
                    // GatewayCallback.onStart takes no arguments.
                    gatewayCallback.onStart();
                }
            }
        };

        // A fresh client is made for every call, and build() captures the builder exactly as
        // configured at this moment.
        new GatewayClient(context).sendRequest(builder.build(), callback);
    }

    /**
     * 设置超时时间：无网络时最多等待的毫秒数，之后照常发出请求
     *
     * @param millisecond 超时毫秒值
     */
    public void setTimeout(int millisecond) {
        // The timeout becomes one retry whose retry interval equals millisecond.
        builder.setRetryCount(1).setRetryInterval(millisecond);
    }

    public void setMethod(String method){
        // Passes the given string to the builder's setUserAgent.
        builder.setUserAgent(method);
    }

    public void addHeader(String key,String value){
        // Goes onto the shared builder, so the header applies to the next request built from it.
        builder.addHeader(key,value);
    }
}
