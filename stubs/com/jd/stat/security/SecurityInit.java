// Stand-in for the risk-control SDK's entry com.jd.stat.security.SecurityInit: keeps the
// context and the track data it was started with.
package com.jd.stat.security;

import android.content.Context;

public class SecurityInit {

    private static Context context;
    private static TrackBaseData trackBaseData;

    public static void init(Context ctx, TrackBaseData data, boolean unused1, boolean unused2) {
        context = ctx.getApplicationContext();
        trackBaseData = data;
    }

    public static boolean isInited() {
        return context != null;
    }

    public static TrackBaseData getTrackBaseData() {
        return trackBaseData;
    }
}
