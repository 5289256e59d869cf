/*
 * Sends the silent liveness screen's tracking events through BaseFaceTracker.track. The policy
 * version is read once when the tracker is built and added to the enter event only. The pass,
 * reject, allpass and allreject events share their names and fields with the action screen's
 * tracker.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

/**
 * Tracking events of the silent liveness screen.
 */
public class TrackerInvisibleHelper extends BaseFaceTracker {

    private final String configVersion;

    public TrackerInvisibleHelper(PolicyConfigForServer policy, IdentitySdkParams params) {
        super(params);
        // Fixed at construction, so a policy loaded later does not change what is reported.
        configVersion = policy == null ? "" : policy.allInOneVersion;
    }

    public void trackInvisibleEnter(Context context) {
        track(context, "invisibleEnter", "config_ver", configVersion);
    }

    public void trackAndroidSoInitFail(Context context, int result, String info) {
        // result and info describe why the native library failed to initialise.
        track(context, "soInitFail", "result", result, "info", info);
    }

    public void trackInvisibleDetectEnd(Context context, int times) {
        track(context, "invisibleDetectEnd", "times", times);
    }

    public void trackInvisibleDetectTimeout(Context context, int times) {
        track(context, "invisibleTimeout", "times", times);
    }

    public void trackInvisibleTryAgain(Context context, int times) {
        track(context, "invisibleTryAgain", "times", times);
    }

    public void trackInvisiblePass(Context context, int times, String verifyId) {
        track(context, "pass", "times", times, "verifyId", verifyId, "p_Code", "face");
    }

    public void trackInvisibleReject(Context context, int times, int code, String verifyId) {
        track(context, "reject", "times", times, "Code", code, "verifyId", verifyId, "p_Code", "face");
    }

    public void trackInvisibleAllPass(Context context, int times) {
        track(context, "allpass", "times", times, "p_Code", "verify");
    }

    public void allInvisibleFaceFinish(Context context, int times, int sdkCode) {
        // Sends the same allreject event as the action screen, with the session's final sdkCode.
        track(context, "allreject", "times", times, "sdkCode", sdkCode, "p_Code", "verify");
    }
}
