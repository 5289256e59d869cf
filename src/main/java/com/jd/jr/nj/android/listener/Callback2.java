package com.jd.jr.nj.android.listener;

/**
 * Receives one result of type T2, named bean.
 */
public interface Callback2<T2> {
    void onResult(T2 bean);
}
