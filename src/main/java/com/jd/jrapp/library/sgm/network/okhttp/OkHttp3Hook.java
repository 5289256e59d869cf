package com.jd.jrapp.library.sgm.network.okhttp;

import okhttp3.OkHttpClient;

/**
 * Entry point the OkHttp clients of the app and the log upload go through; returns the builder
 * the caller goes on configuring.
 */
public class OkHttp3Hook {

    public static OkHttpClient.Builder newBuilder(OkHttpClient.Builder builder) {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        return builder;
    }
}
