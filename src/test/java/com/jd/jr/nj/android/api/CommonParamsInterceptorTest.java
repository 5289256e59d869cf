/*
 * Calls CommonParamsInterceptor.intercept with a hand-built Interceptor.Chain and inspects the one
 * request the interceptor hands on. A form POST must gain the signed common fields ahead of the
 * caller's own field, and a GET must gain them in its query string; in both cases sign must match
 * SignUtils.generateSign of the sent timestamp. A JSON body must pass through as the same object.
 * No Android runner is used, so NjApplication.flag is set directly as a static.
 */
package com.jd.jr.nj.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.jd.jr.nj.android.NjApplication;
import com.jd.jr.nj.android.utils.SignUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

/** The signed common parameters on GET queries and form bodies. */
public class CommonParamsInterceptorTest {

    /** A chain that records the request handed on and answers it with an empty 200. */
    private static Request proceed(Request request) throws IOException {
        // Collects what proceed receives; seen.get(0) at 150 throws IndexOutOfBoundsException,
        // failing the test, if intercept never calls proceed.
        final List<Request> seen = new ArrayList<>();
        new CommonParamsInterceptor().intercept(new Interceptor.Chain() {
            @Override public Request request() { return request; }
            // Answers with an empty 200 so intercept can return normally whatever it does with the
            // response.
            @Override public Response proceed(Request r) {
                seen.add(r);
                return new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(null, "")).build();
            }
            // The remaining Chain methods return null, 0 or this, which is enough only while the
            // interceptor calls nothing but request() and proceed().
            @Override public Connection connection() { return null; }
            @Override public Call call() { return null; }
            @Override public int connectTimeoutMillis() { return 0; }
            @Override public Interceptor.Chain withConnectTimeout(int t, java.util.concurrent.TimeUnit u) { return this; }
            @Override public int readTimeoutMillis() { return 0; }
            @Override public Interceptor.Chain withReadTimeout(int t, java.util.concurrent.TimeUnit u) { return this; }
            @Override public int writeTimeoutMillis() { return 0; }
            @Override public Interceptor.Chain withWriteTimeout(int t, java.util.concurrent.TimeUnit u) { return this; }
        });
        return seen.get(0);
    }

    @Test
    public void formBodyGetsSignedCommonFieldsFirst() throws IOException {
        // A static, so the value stays set for any later test in the same JVM; it is set before
        // intercept runs so the check at 166 can see it.
        NjApplication.flag = "f1";
        FormBody form = new FormBody.Builder().add("pageIndex", "2").build();
        FormBody sent = (FormBody) proceed(new Request.Builder().url("http://127.0.0.1/gw/notice/list").post(form).build()).body();

        // Seven is the six common fields checked below plus the caller's pageIndex, so adding or
        // dropping a common field changes this count.
        assertEquals(7, sent.size());
        String timestamp = value(sent, "timestamp");
        assertEquals(SignUtils.generateSign(Long.parseLong(timestamp)), value(sent, "sign"));
        // Signing timestamp+1 must give a different value, so a sign that ignored the timestamp
        // would fail here.
        assertNotEquals(SignUtils.generateSign(Long.parseLong(timestamp) + 1), value(sent, "sign"));
        assertEquals("YOUR_APP_KEY", value(sent, "app_key"));
        assertEquals("7700", value(sent, "version_code"));
        assertEquals("android", value(sent, "os_type"));
        assertEquals("f1", value(sent, "flag"));
        // Index 6 is the last slot: the common fields come first and the caller's field is
        // appended after them.
        assertEquals("pageIndex", sent.name(6));
        assertEquals("2", sent.value(6));
    }

    @Test
    public void getQueryIsSignedAndOtherBodiesPass() throws IOException {
        // The URL already has x=1, which must survive alongside the added timestamp and sign.
        HttpUrl url = proceed(new Request.Builder().url("http://127.0.0.1/gw/jk?x=1").build()).url();
        assertEquals("1", url.queryParameter("x"));
        assertEquals(SignUtils.generateSign(Long.parseLong(url.queryParameter("timestamp"))), url.queryParameter("sign"));

        RequestBody json = RequestBody.create(MediaType.parse("application/json"), "{}");
        // assertSame compares identity: a non-form body must be the very object sent, not a
        // rebuilt copy.
        assertSame(json, proceed(new Request.Builder().url("http://127.0.0.1/gw/x").post(json).build()).body());
    }

    /**
     * Returns the first value with that name, or null when absent; a missing timestamp then makes
     * Long.parseLong throw instead of comparing.
     */
    private static String value(FormBody body, String name) {
        for (int i = 0; i < body.size(); i++) {
            if (body.name(i).equals(name)) {
                return body.value(i);
            }
        }
        return null;
    }
}
