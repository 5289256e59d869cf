// Stand-in for the UT (interface test) library's entry, com.jd.jrapp.library.ut.UtInstance, which
// no registry serves; UtTracker and UtReporter find it by reflection. A session hands the live
// answer of the API path on to the callback, between its start and finish.
package com.jd.jrapp.library.ut;

public class UtInstance {
    private static final UtInstance instance = new UtInstance();

    public static UtInstance getInstance() {
        return instance;
    }

    public void startUT(String path, String json, Object[] data, int interval, long timeout, IUtCallback callback) {
        callback.onStart(path);
        callback.onCallBack(path, path, json, null, data);
        callback.onFinish(interval, path);
    }

    public void stopUt() {
    }
}
