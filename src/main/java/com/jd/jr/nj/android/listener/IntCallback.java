package com.jd.jr.nj.android.listener;

/**
 * Receives a single int result; the parameter name is type.
 */
public interface IntCallback {
    void onResult(int type);
}
