/*
 * JsonBodyInterceptor serializes the body parameters to JSON and puts them where the body type
 * allows. A missing or JSON body is replaced with a new JSON body; a multipart body is kept and
 * the JSON goes into a requestJson header. Any other body type is returned untouched.
 */
package network.request.interceptor;

import com.google.gson.Gson;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRFormMultipartBody;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRJsonRequestBody;

import app.net.interceptor.BaseRequestInterceptor;

public class JsonBodyInterceptor extends BaseRequestInterceptor {

    @Override
    public int priority() {
        return 700;
    }

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) throws Exception {
        // Runs on whatever parameters the earlier stages left, such as the signed map from
        // SignInterceptor.
        String json = new Gson().toJson(rawRequest.getBodyParams());
        if (rawRequest.getBody() == null) {
            return rawRequest.newBuilder().post(new JRJsonRequestBody(json)).build();
        } else if (rawRequest.getBody() instanceof JRJsonRequestBody) {
            return rawRequest.newBuilder().post(new JRJsonRequestBody(json)).build();
        } else if (rawRequest.getBody() instanceof JRFormMultipartBody) {
            ApiRequest.Builder builder = rawRequest.newBuilder();
            builder.addHeader("requestJson", json);
            return builder.build();
        }
        return rawRequest;
    }
}
