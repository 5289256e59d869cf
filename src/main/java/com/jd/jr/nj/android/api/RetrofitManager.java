/*
 * Holds one shared Retrofit instance and rebuilds it when ApiConstants.API_BASE_URL no longer
 * matches the URL it was built with. Each build creates an OkHttp client with the common-parameter
 * interceptors plus PassThroughInterceptor, and services are created from the current Retrofit.
 * Services made earlier keep the old base URL, so callers must fetch the instance again to follow
 * a change.
 */
package com.jd.jr.nj.android.api;

import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import renrolor.interceptor.PassThroughInterceptor;

public class RetrofitManager {

    /**
     * In seconds: connecting gets 10, writing and reading 30 each.
     */
    private static final int connectTimeout = 10;
    private static final int writeTimeout = 30;
    private static final int readTimeout = 30;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built manager to other
     * threads.
     */
    private static volatile RetrofitManager instance;
    private final OkHttpClient client;
    private final OkHttpClient.Builder clientBuilder;
    private final Retrofit retrofit;
    // 构建时的API_BASE_URL，设置改变后重建
    private final String baseUrl;

    private RetrofitManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // OkHttp runs these in the order added, and logging at NONE prints nothing.
        clientBuilder = OkHttp3Hook.newBuilder(new OkHttpClient.Builder())
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .addInterceptor(new BeforeParamsInterceptor())
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new AfterParamsInterceptor())
                .addInterceptor(new PassThroughInterceptor())
                .addInterceptor(logging);

        client = clientBuilder.build();
        baseUrl = ApiConstants.API_BASE_URL;
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitManager getInstance() {
        // The first check skips the lock on the common path; the second, under the lock, stops two
        // threads that both saw a stale instance from building twice. Example: after API_BASE_URL
        // changes, the next call sees baseUrl differ and replaces the instance.
        if (instance == null || !instance.baseUrl.equals(ApiConstants.API_BASE_URL)) {
            synchronized (RetrofitManager.class) {
                if (instance == null || !instance.baseUrl.equals(ApiConstants.API_BASE_URL)) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    public NjApiService createApiService() {
        return retrofit.create(NjApiService.class);
    }

    public <T> T createService(Class<T> apiClass) {
        return retrofit.create(apiClass);
    }
}
