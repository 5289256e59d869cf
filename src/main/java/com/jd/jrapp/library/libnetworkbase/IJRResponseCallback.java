/*
 * The two outcomes of a request: onFailure with a code and message, or onResponse with the
 * response.
 */
package com.jd.jrapp.library.libnetworkbase;

import java.io.IOException;

/**
 * 网络请求回调
 */
public interface IJRResponseCallback {

    void onFailure(ICall call, int code, String message, Exception e);

    void onResponse(ICall call, JRResponse response) throws IOException;
}
