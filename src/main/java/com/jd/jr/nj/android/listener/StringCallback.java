package com.jd.jr.nj.android.listener;

/**
 * Receives a single String result from an asynchronous step.
 */
public interface StringCallback {
    void onResult(String result);
}
