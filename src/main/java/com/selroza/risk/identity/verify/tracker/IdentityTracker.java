package com.selroza.risk.identity.verify.tracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Records the SDK's tracking events (event name and its fields) in the log.
 */
public class IdentityTracker {

    public static final String TAG = "IdentityTracker";

    public static void tracker(Context context, String event, JSONObject data) {
        Log.i(TAG, event + " " + (data == null ? "{}" : data.toString()));
    }
}
