/*
 * Base of request bodies; OkHttpNetwork converts each known subclass to an OkHttp body.
 */
package com.jd.jrapp.library.libnetworkbase.requestbody;

/**
 * 请求体
 */
public abstract class JRRequestBody {

    public abstract String contentType();
}
