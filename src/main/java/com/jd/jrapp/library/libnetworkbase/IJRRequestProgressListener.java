package com.jd.jrapp.library.libnetworkbase;

/**
 * Progress of a request body being written: bytes written so far of the body's length.
 */
public interface IJRRequestProgressListener {

    void onRequestProgress(long bytesWritten, long contentLength);
}
