/*
 * UrlParamsInterceptor, for URLs that the encryption helper recognizes, serializes the body
 * parameters to JSON and replaces them with the encrypted parameter map that the helper builds
 * from that JSON and the URL. All other requests pass through unchanged.
 */
package network.request.interceptor;

import com.google.gson.GsonBuilder;

import java.util.Map;

import app.net.interceptor.BaseRequestInterceptor;

public class UrlParamsInterceptor extends BaseRequestInterceptor {

    @Override
    public int priority() {
        return 500;
    }

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) throws Exception {
        if (app.net.encrypt.EncryptedBodyBuilder.isTargetUrl(rawRequest.getUrl())) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            String bizParamJson = gsonBuilder.create().toJson(rawRequest.getBodyParams());
            Map<String, Object> encryptedBody = app.net.encrypt.EncryptedBodyBuilder.buildEncryptParams(context, bizParamJson, rawRequest.getUrl());
            // Clearing before putting makes the helper's map the only body content.
            ApiRequest.Builder builder = rawRequest.newBuilder().clearBodyParams().putBodyParams(encryptedBody);
            return builder.build();
        }
        return rawRequest;
    }
}
