/*
 * Adds one interceptor to a given or new OkHttpClient.Builder. The interceptor times each call and
 * hands an ApmNetworkMonitor to ApmInstance, whether the call returns or throws IOException. Until
 * APM has an application, requests pass through unrecorded.
 */
package com.jd.jrapp.library.sgm.network.okhttp;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Entry point the OkHttp clients of the app and the log upload go through: once APM.init has run,
 * every call is reported to ApmInstance as a network record (type 2).
 */
public class OkHttp3Hook {

    public static OkHttpClient.Builder newBuilder(OkHttpClient.Builder builder) {
        // A null builder is replaced by a new one, so the caller always gets a builder with the
        // interceptor added.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (APM.getApplication() == null) {
                    return chain.proceed(request);
                }
                ApmNetworkMonitor monitor = new ApmNetworkMonitor();
                monitor.apiUrl = request.url().toString();
                monitor.requestTime = System.currentTimeMillis();
                monitor.netLibType = "okhttp3";
                // contentLength is -1 when unknown, and that value is recorded as is.
                monitor.requestLength = request.body() != null ? request.body().contentLength() : 0;
                try {
                    Response response = chain.proceed(request);
                    monitor.responseTime = System.currentTimeMillis();
                    monitor.statusCode = response.code();
                    monitor.responseLength = response.body() != null ? response.body().contentLength() : 0;
                    // Recorded when proceed returns, before the caller reads the body, so
                    // responseTime excludes reading the body.
                    ApmInstance.getInstance().addNetworkMonitor(monitor);
                    return response;
                } catch (IOException e) {
                    monitor.responseTime = System.currentTimeMillis();
                    // Failures record errorCode -1 with the exception text and are rethrown
                    // unchanged; exceptions other than IOException skip the record.
                    monitor.errorCode = -1;
                    monitor.errorMsg = e.toString();
                    ApmInstance.getInstance().addNetworkMonitor(monitor);
                    throw e;
                }
            }
        });
    }
}
