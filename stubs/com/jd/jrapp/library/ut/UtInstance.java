// Stand-in for the UT (interface test) library's entry, com.jd.jrapp.library.ut.UtInstance, which
// no registry serves; UtTracker and UtReporter find it by reflection. It keeps the answer put for
// each API path and replays it into the callback in place of the live one (the live answer when
// none is kept), until stopUt ends the session and drops what it kept.
package com.jd.jrapp.library.ut;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UtInstance {
    private static final UtInstance instance = new UtInstance();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private volatile boolean stopped;

    public static UtInstance getInstance() {
        return instance;
    }

    /** Keeps the answer to replay for an API path, such as /gw/generic/jrm/na/m/getData. */
    public void put(String path, String json) {
        answers.put(path, json);
        stopped = false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void startUT(String path, String json, Object[] data, int interval, long timeout, IUtCallback callback) {
        callback.onStart(path);
        String kept = answers.get(path);
        callback.onCallBack(path, path, kept != null ? kept : json, null, data);
        callback.onFinish(interval, path);
    }

    public void stopUt() {
        stopped = true;
        answers.clear();
    }
}
