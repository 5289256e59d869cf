package com.jd.jrapp.library.ut;

/** Test double of the UT library: replays a stored answer for the path it is given. */
public class UtInstance {
    private static final UtInstance instance = new UtInstance();
    public static String replay = "{\"name\":\"replayed\"}";
    public static boolean stopped;

    public static UtInstance getInstance() {
        return instance;
    }

    public void startUT(String path, String json, Object[] data, int interval, long timeout, IUtCallback callback) {
        callback.onStart(path);
        callback.onCallBack(path, "k1", replay, null, data);
        callback.onFinish(interval, path);
    }

    public void stopUt() {
        stopped = true;
    }
}
