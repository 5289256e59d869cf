package com.selroza.risk.identity.face.utils;

import android.system.Os;
import android.util.Log;

/**
 * Turns the OpenMP thread affinity of the native face engine off (KMP_AFFINITY) and back.
 */
public class OMPAffinityOperator {

    public static void performSetDisableAffinity() {
        try {
            Os.setenv("KMP_AFFINITY", "disabled", true);
        } catch (Throwable e) {
            Log.w("OMPAffinity", "setenv", e);
        }
    }

    public static void performUnsetAffinity() {
        try {
            Os.unsetenv("KMP_AFFINITY");
        } catch (Throwable e) {
            Log.w("OMPAffinity", "unsetenv", e);
        }
    }
}
