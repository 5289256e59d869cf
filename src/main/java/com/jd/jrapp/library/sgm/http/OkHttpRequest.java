/*
 * Sends JSON POST bodies asynchronously through one lazily built shared client, with a 10 s
 * connect timeout and 15 s read and write timeouts.
 */
package com.jd.jrapp.library.sgm.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * APM 自身的上报请求：不经 OkHttp3Hook，避免监控自身的上报
 */
public class OkHttpRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** POST body to url; tag rides on the request for the callback to read. */
    public void sendHttpRequest(String url, String body, Headers headers, Object tag, Callback callback) {
        // A null body is sent as an empty string; the outcome reaches the caller only through the
        // callback, on OkHttp's background threads.
        Request request = new Request.Builder().url(url).headers(headers).tag(tag)
                .post(RequestBody.create(JSON, body == null ? "" : body)).build();
        client().newCall(request).enqueue(callback);
    }
}
