package com.jd.jrapp.library.common.source;

/**
 * 结果的回调
 * @param <T> 回调结果的结果类型
 */
public interface ResultCallback<T> {
    /**
     * onSuccess delivers a value of type T, and onError pairs the cause with a message.
     */
    void onSuccess(T result);
    void onError(Throwable e, String msg);
}
