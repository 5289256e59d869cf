/*
 * Supplies AbstractNetwork's transport with OkHttp. execute turns a JRRequest into an OkHttp
 * request, runs it blocking on the worker thread, and reads the reply fully into a JRResponse.
 * Instances built without a config share one lazily created client, while each config-based
 * instance builds its own. The OkHttp call is hooked to the Call's cancel, so cancel aborts the
 * transfer.
 */
package com.jd.jrapp.library.libnetworkcore.okhttp;

import android.content.Context;

import com.jd.jrapp.library.libnetworkbase.AbstractNetwork;
import com.jd.jrapp.library.libnetworkbase.JRHttpClientConfig;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.JRResponse;
import com.jd.jrapp.library.libnetworkbase.JRResponseBody;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRFormMultipartBody;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRJsonRequestBody;
import com.jd.jrapp.library.libnetworkbase.requestbody.JRRequestBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于 OkHttp 的网络实现
 */
public class OkHttpNetwork extends AbstractNetwork {

    private static OkHttpClient sClient;

    private final OkHttpClient client;

    public OkHttpNetwork(Context context) {
        this(context, null);
    }

    public OkHttpNetwork(Context context, JRHttpClientConfig config) {
        super(context);
        // A null config selects the shared client; otherwise a new client is built with the given
        // timeouts.
        this.client = config == null ? defaultClient() : build(config);
    }

    /**
     * This is synchronized so two first callers cannot each create a client.
     */
    private static synchronized OkHttpClient defaultClient() {
        if (sClient == null) {
            sClient = build(new JRHttpClientConfig());
        }
        return sClient;
    }

    private static OkHttpClient build(JRHttpClientConfig config) {
        return new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    @Override
    protected JRResponse execute(Call call, JRRequest request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // Null values are skipped because OkHttp's header rejects null; header also replaces
            // any earlier value, so each key appears once.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Any method other than POST is sent as GET, without a body.
        if ("POST".equals(request.getMethod())) {
            builder.post(toBody(request.getBody()));
        } else {
            builder.get();
        }
        final okhttp3.Call okCall = client.newCall(builder.build());
        // This is registered before the blocking execute, so a cancel during the transfer aborts
        // it. execute then throws IOException, and sendRequest reports nothing because the call is
        // cancelled.
        call.setOnCancel(new Runnable() {
            @Override
            public void run() {
                okCall.cancel();
            }
        });
        // try-with-resources closes the response; body.bytes() has already read all of it into
        // memory, so the JRResponseBody stays readable.
        try (Response response = okCall.execute()) {
            ResponseBody body = response.body();
            JRResponse.Builder result = new JRResponse.Builder()
                    .request(request)
                    .code(response.code())
                    .message(response.message() != null ? response.message() : "")
                    .body(new JRResponseBody(body != null ? body.bytes() : null,
                            body != null && body.contentType() != null ? body.contentType().toString() : null));
            for (String name : response.headers().names()) {
                // response.header returns the last value, so repeated headers such as several
                // Set-Cookie lines keep only one.
                result.addHeader(name, response.header(name));
            }
            return result.build();
        }
    }

    private static RequestBody toBody(JRRequestBody body) {
        if (body instanceof JRJsonRequestBody) {
            String json = ((JRJsonRequestBody) body).getJson();
            return RequestBody.create(MediaType.parse(body.contentType()), json != null ? json : "");
        }
        // Empty forms fall through to an empty body, because OkHttp's MultipartBody.Builder throws
        // when built with no parts.
        if (body instanceof JRFormMultipartBody && !((JRFormMultipartBody) body).getParts().isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> part : ((JRFormMultipartBody) body).getParts().entrySet()) {
                multipart.addFormDataPart(part.getKey(), part.getValue());
            }
            return multipart.build();
        }
        // Null bodies and unknown subclasses are posted as an empty body with no media type.
        return RequestBody.create(null, new byte[0]);
    }
}
