package com.jd.jrapp.library.ut;

/** Test double of the UT library's callback, looked up by UtTracker through reflection. */
public interface IUtCallback {
    void onCallBack(String url, String key, String result, Object data, Object[] objects);

    void onStart(String url);

    void onFinish(long interval, String url);
}
