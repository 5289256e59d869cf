package com.jd.jrapp.library.framework.evn;

import android.content.Context;

import com.jd.jr.nj.android.NjApplication;

/**
 * The application context for library code that is called without one.
 */
public class AppEnvironment {

    public static Context getContext() {
        return NjApplication.getAppContext();
    }
}
