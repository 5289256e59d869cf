// Stand-in for the device-fingerprint SDK's entry com.jd.sec.LogoManager. Its insides are the
// project's logo package: the fingerprint is logo.DeviceUtils' unique id kept in LogoPrefs.
package com.jd.sec;

import android.content.Context;

import logo.DeviceUtils;
import logo.LogoPrefs;

public class LogoManager {

    public enum ServerLocation {
        CHA
    }

    private static volatile LogoManager instance;

    private final Context context;

    private LogoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LogoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogoManager.class) {
                if (instance == null) {
                    instance = new LogoManager(context);
                }
            }
        }
        return instance;
    }

    public void initInBackground(ServerLocation serverLocation) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.getUniqueId(context);
            }
        }, "LogoManager").start();
    }

    public String getLogo() {
        String id = LogoPrefs.getDeviceId(context);
        return id != null ? id : "";
    }
}
