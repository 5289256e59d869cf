/*
 * Builds a Retrofit instance on an OkHttp client whose interceptors add signed common parameters,
 * and hands out NjApiService proxies from it. Responses go through the local GsonConverterFactory,
 * and calls are adapted to RxJava 2 types.
 */
package com.jd.jr.nj.android.api;

import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    private static final int DEFAULT_TIMEOUT = 10;
    private Retrofit retrofit;

    /**
     * Uses a 10-second limit for connecting, reading and writing alike.
     */
    public ApiClient() {
        this(DEFAULT_TIMEOUT);
    }

    public ApiClient(int timeout) {
        // Zero or negative timeouts are rejected before any client is built.
        if (timeout <= 0) {
            throw new IllegalArgumentException("timeout must be > 0");
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level NONE lets the logging interceptor pass requests through without printing anything.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // OkHttp runs application interceptors in the order added, so CommonParamsInterceptor sees
        // the request after BeforeParamsInterceptor and before AfterParamsInterceptor, and logging
        // comes last.
        OkHttpClient httpClient = OkHttp3Hook.newBuilder(new OkHttpClient.Builder())
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new BeforeParamsInterceptor())
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new AfterParamsInterceptor())
                .addInterceptor(logging)
                .build();
        // Retrofit asks converter factories in order; the local factory comes first and returns a
        // converter for every response type, and since it offers no request body converter,
        // request bodies go to Retrofit's own Gson factory.
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    public NjApiService createApiService() {
        return retrofit.create(NjApiService.class);
    }
}
