/*
 * Sends the action liveness screen's tracking events through BaseFaceTracker.track, each tagged
 * with the session's fields. Screen events such as enter, retry, exit and more carry the policy
 * version as config_ver. Action events carry the action type code. The pass, reject, allpass and
 * allreject events use the same names and fields as TrackerInvisibleHelper, so both screens report
 * into shared events told apart only by the session fields.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;

import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;

/**
 * Tracking events of the action liveness screen.
 */
public class TrackerFaceDialogHelper extends BaseFaceTracker {

    public TrackerFaceDialogHelper(IdentitySdkParams params) {
        super(params);
    }

    private static String version(PolicyConfigForServer policy) {
        // Read on each call; if the policy has no version the value is null and the config_ver key
        // is left out.
        return policy == null ? "" : policy.allInOneVersion;
    }

    public void trackEnter(Context context, PolicyConfigForServer policy) {
        track(context, "faceEnter", "config_ver", version(policy));
    }

    public void trackTryAgain(Context context, int times, PolicyConfigForServer policy) {
        track(context, "faceTryAgain", "times", times, "config_ver", version(policy));
    }

    public void trackClickExitButton(Context context, int times, PolicyConfigForServer policy) {
        track(context, "faceExitButton", "times", times, "config_ver", version(policy));
    }

    public void trackClickExitDialogue(Context context, int times, PolicyConfigForServer policy) {
        track(context, "faceExitDialogue", "times", times, "config_ver", version(policy));
    }

    public void trackClickMore(Context context, int times, PolicyConfigForServer policy) {
        track(context, "faceMore", "times", times, "config_ver", version(policy));
    }

    public void trackPass(Context context, int times, String verifyId, PolicyConfigForServer policy) {
        // p_Code "face" marks the result of one face attempt, unlike allpass and allreject below.
        track(context, "pass", "times", times, "verifyId", verifyId, "p_Code", "face");
    }

    public void trackAllPass(Context context, int times, PolicyConfigForServer policy) {
        // p_Code "verify" marks the outcome of the whole verification.
        track(context, "allpass", "times", times, "p_Code", "verify");
    }

    public void trackReject(Context context, int times, int code, String verifyId, PolicyConfigForServer policy) {
        // Code is the rejection code of this attempt; verifyId ties the event to the server's
        // verify answer.
        track(context, "reject", "times", times, "Code", code, "verifyId", verifyId, "p_Code", "face");
    }

    public void allRejectFaceFinish(Context context, int times, int sdkCode, PolicyConfigForServer policy) {
        // sdkCode is the code the session ends with.
        track(context, "allreject", "times", times, "sdkCode", sdkCode, "p_Code", "verify");
    }

    public void trackDetectTimeout(Context context, int times, PolicyConfigForServer policy) {
        // A timeout of the action phase, counted by times.
        track(context, "faceTimeout", "times", times);
    }

    public void silenceDetectTimeout(Context context, int times, PolicyConfigForServer policy) {
        track(context, "silenceTimeout", "times", times);
    }

    public void trackSilenceEnd(Context context, PolicyConfigForServer policy) {
        track(context, "silenceEnd");
    }

    public void trackActionBegin(Context context, int actionType, PolicyConfigForServer policy) {
        // actionType is the engine's action code, as mapped by TipTextHelper, for example 1002.
        track(context, "actionBegin", "action", actionType);
    }

    public void trackActionEnd(Context context, int actionType, PolicyConfigForServer policy) {
        track(context, "actionEnd", "action", actionType);
    }

    public void trackActionFail(Context context, int actionType, PolicyConfigForServer policy) {
        track(context, "actionFail", "action", actionType);
    }

    public void trackActionBreak(Context context, int actionType, PolicyConfigForServer policy) {
        track(context, "actionBreak", "action", actionType);
    }
}
