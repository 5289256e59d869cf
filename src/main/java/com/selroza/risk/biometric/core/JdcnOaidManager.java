package com.selroza.risk.biometric.core;

import android.content.Context;

/**
 * The OAID comes from the phone maker's id service; this build carries none, so it is "".
 */
public class JdcnOaidManager {

    private static final JdcnOaidManager INSTANCE = new JdcnOaidManager();

    public static JdcnOaidManager getInstance() {
        return INSTANCE;
    }

    public String getOaid(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context null");
        }
        return "";
    }
}
