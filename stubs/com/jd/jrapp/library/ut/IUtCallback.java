// Stand-in for the UT (interface test) library's callback, com.jd.jrapp.library.ut.IUtCallback,
// which no registry serves; UtTracker looks it up by reflection and answers it through a proxy.
package com.jd.jrapp.library.ut;

public interface IUtCallback {
    void onCallBack(String url, String key, String result, Object data, Object[] objects);

    void onStart(String url);

    void onFinish(long interval, String url);
}
