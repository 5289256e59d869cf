/*
 * Adds a fresh set of signed common parameters to each outgoing request: GET requests get them as
 * query parameters, and form-encoded POST requests get them as leading form fields. All other
 * requests, including POSTs with JSON or multipart bodies, pass through unchanged. The parameters
 * are rebuilt for every request, so the timestamp and signature match the moment of sending.
 */
package com.jd.jr.nj.android.api;

import com.jd.jr.nj.android.NjApplication;
import com.jd.jr.nj.android.utils.SignUtils;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the signed common parameters to GET queries and form POST bodies.
 */
public class CommonParamsInterceptor implements Interceptor {

    /**
     * Both method names are compared case-insensitively against the request method.
     */
    private static final String GET_METHOD = "get";
    private static final String POST_METHOD = "post";

    /**
     * Public so other callers can send the same parameters; each call reads the clock and
     * NjApplication.flag again.
     */
    public static Map<String, String> buildCommonParams() {
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = new ArrayMap<>();
        params.put("app_key", "YOUR_APP_KEY");
        params.put("timestamp", String.valueOf(timestamp));
        // The sign is derived from the same timestamp that goes into the map, so the two always
        // match.
        params.put("sign", SignUtils.generateSign(timestamp));
        params.put("version_code", "7700");
        params.put("os_type", "android");
        params.put("flag", NjApplication.flag);
        return params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        Map<String, String> commonParams = buildCommonParams();

        if (GET_METHOD.equalsIgnoreCase(originalRequest.method())) {
            HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();

            for (String key : commonParams.keySet()) {
                // addQueryParameter appends, so a name already present in the URL ends up twice
                // rather than replaced.
                urlBuilder.addQueryParameter(key, commonParams.get(key));
            }
            Request newRequest = requestBuilder.url(urlBuilder.build()).build();
            return chain.proceed(newRequest);
        } else if (POST_METHOD.equalsIgnoreCase(originalRequest.method())) {
            RequestBody body = originalRequest.body();
            if (body instanceof FormBody) {
                // Common fields go first, then the original fields in their original order;
                // name(i) and value(i) return decoded text that add encodes again, so values
                // survive the copy.
                FormBody.Builder builder = new FormBody.Builder();
                for (String key : commonParams.keySet()) {
                    builder.add(key, commonParams.get(key));
                }
                FormBody originalFormBody = (FormBody) body;
                int size = originalFormBody.size();
                for (int i = 0; i < size; i++) {
                    builder.add(originalFormBody.name(i), originalFormBody.value(i));
                }
                Request newRequest = requestBuilder.post(builder.build()).build();
                return chain.proceed(newRequest);
            } else {
                // A non-form body cannot be extended field by field, so the request goes on
                // unchanged.
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        } else {
            Request request = requestBuilder.build();
            return chain.proceed(request);
        }
    }
}
