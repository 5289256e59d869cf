package com.jd.jrapp.library.libnetworkbase;

/**
 * 上传进度回调
 */
public interface IJRRequestProgressListener {

    void onRequestProgress(long bytesWritten, long contentLength);
}
