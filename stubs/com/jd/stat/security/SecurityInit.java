// Stand-in for the risk-control SDK's entry com.jd.stat.security.SecurityInit: the app starts it
// with its context and track data; nothing here reads them back.
package com.jd.stat.security;

import android.content.Context;

public class SecurityInit {

    public static void init(Context ctx, TrackBaseData data, boolean unused1, boolean unused2) {
    }
}
