/*
 * Shared base for the two face-screen trackers: it gathers per-frame face info for one attempt and
 * sends events tagged with the session's fields. Frame info accumulates through
 * buildTrackerFaceFrameDataFaceInfoList and buildFaceInfoFrameSuccess, is sent as one
 * faceFrameInfo event by trackerGetFaceSDKFrameInfo, and is emptied by trackerListClear before the
 * next attempt. Those four methods synchronize on the tracker so appends, sends and clears do not
 * interleave, and every event goes out through track to IdentityTracker.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.os.Bundle;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.verify.tracker.IdentityTracker;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What both face trackers share: the per-frame face info of an attempt and sending an event with
 * the session's fields.
 */
abstract class BaseFaceTracker {

    protected final IdentitySdkParams params;
    /**
     * One JSON object per reported frame, kept until trackerListClear.
     */
    private final JSONArray frames = new JSONArray();
    /**
     * Stays null until a success frame is recorded; a null value makes org.json leave the key out
     * of the event.
     */
    private JSONObject successFrame;

    BaseFaceTracker(IdentitySdkParams params) {
        this.params = params;
    }

    public synchronized void buildTrackerFaceFrameDataFaceInfoList(Bundle faceInfo) {
        if (faceInfo != null) {
            // A null Bundle is skipped, so the list only counts real frames.
            frames.put(toJson(faceInfo));
        }
    }

    public synchronized void buildFaceInfoFrameSuccess(Bundle extra) {
        successFrame = extra == null ? null : toJson(extra);
    }

    public synchronized void trackerGetFaceSDKFrameInfo() {
        // A fresh array is built so the event holds its own copy of the frames.
        JSONArray faceInfoList = new JSONArray();
        for (int i = 0; i < frames.length(); i++) {
            faceInfoList.put(frames.opt(i));
        }
        // Example: two frames and no success frame give frames=2, a two-entry faceInfoList and no
        // "success" key, because putting null removes the key.
        track(null, "faceFrameInfo", "frames", frames.length(), "faceInfoList", faceInfoList,
                "success", successFrame);
    }

    public synchronized void trackerListClear() {
        // Empties the array in place since the field is final; removing index 0 until none are
        // left.
        while (frames.length() > 0) {
            frames.remove(0);
        }
        successFrame = null;
    }

    /** Sends event with the session fields and the given name/value pairs. */
    protected void track(Context context, String event, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            // Without params the event carries only the given pairs.
            if (params != null) {
                json.put("sdkVerifyid", params.getSessionId());
                json.put("verifyToken", params.getVerifyToken());
                json.put("businessId", params.getBusinessId());
            }
            // Pairs are read as name, value; an odd trailing element is ignored, so ("times", 2,
            // "x") sends only times=2.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(String.valueOf(pairs[i]), pairs[i + 1]);
            }
            IdentityTracker.tracker(context, event, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                Object value = bundle.get(key);
                // Byte arrays are replaced by their length, so a 460800-byte frame is reported as
                // 460800 and no image data goes into the event.
                json.put(key, value instanceof byte[] ? ((byte[]) value).length : value);
            } catch (Exception ignored) {
            }
        }
        return json;
    }
}
