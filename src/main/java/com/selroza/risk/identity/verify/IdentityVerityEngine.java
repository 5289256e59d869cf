/*
 * Holds the state of one verification run in a process-wide singleton. checkIdentityVerity merges
 * the caller's parameters, stores the callback and an IdentitySdkParams built from them, and
 * starts the launcher screen. Later screens read those params through the getters or receive them
 * in startFace's intent, then finish through callbackFinishSDK, which hands the result to the
 * stored callback. A new checkIdentityVerity replaces both fields, and release drops the callback
 * so later results reach no one.
 */
package com.selroza.risk.identity.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selroza.risk.identity.face.activity.VerityFaceDialogActivity;
import com.selroza.risk.identity.face.activity.VerityFaceInvisibleActivity;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.verify.activity.IdentityLauncherActivity;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Entry of the identity verification: takes the caller's parameters, starts the launcher (policy,
 * then OCR and/or face) and hands the final result to the caller's callback.
 */
public class IdentityVerityEngine {

    private static final IdentityVerityEngine INSTANCE = new IdentityVerityEngine();

    private IdentityVerityCallback callback;
    private IdentitySdkParams identitySdkParams;

    public static IdentityVerityEngine getInstance() {
        return INSTANCE;
    }

    /**
     * @param bundle    parameters (appName, appAuthorityKey, businessId, verifyToken, pin), may be null
     * @param jsonParam the same parameters as a JSON object; its values win
     */
    public void checkIdentityVerity(Activity activity, Bundle bundle, String jsonParam, IdentityVerityCallback callback) {
        // Copies the bundle so the JSON overlay does not change the caller's own Bundle.
        Bundle params = bundle == null ? new Bundle() : new Bundle(bundle);
        try {
            // Each JSON value is stored as a string, numbers included, and a key present in both
            // sources keeps the JSON value. If jsonParam cannot be parsed, the exception is logged
            // and only the bundle values are used.
            JSONObject json = new JSONObject(jsonParam);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.putString(key, json.optString(key));
            }
        } catch (Exception e) {
            Log.w("IdentityVerityEngine", "jsonParam: " + jsonParam, e);
        }
        this.callback = callback;
        // Built before the launcher starts, so the getters already return it when the launcher
        // runs.
        identitySdkParams = new IdentitySdkParams(params);
        Intent intent = new Intent(activity, IdentityLauncherActivity.class);
        intent.putExtras(params);
        activity.startActivity(intent);
    }

    public void release() {
        callback = null;
    }

    public void callbackFinishSDK(int code, String msg, String token, Bundle bundle) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put("token", token);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    // Every bundle value goes in as its String.valueOf text, e.g. an int 3 becomes
                    // "3" and null becomes "null".
                    json.put(key, String.valueOf(bundle.get(key)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The field is read once into a local, so a release() between the null check and the call
        // cannot cause a null dereference.
        IdentityVerityCallback cb = callback;
        if (cb != null) {
            cb.onVerifyResult(code, msg, token, bundle, json.toString());
        }
    }

    /**
     * Returns the same object as getIdentitySdkParams. Both are null until checkIdentityVerity has
     * run.
     */
    public IdentitySdkParams getPolicyConfigReqParams() {
        return identitySdkParams;
    }

    public IdentitySdkParams getIdentitySdkParams() {
        return identitySdkParams;
    }

    /** The action liveness check (no separate full-screen screen exists). */
    public void toFaceCheck(Activity activity, Bundle bundle, PolicyConfigForServer policy) {
        startFace(activity, VerityFaceDialogActivity.class, bundle, policy);
    }

    public void toInvisibleFaceCheck(Activity activity, Bundle bundle, PolicyConfigForServer policy) {
        startFace(activity, VerityFaceInvisibleActivity.class, bundle, policy);
    }

    /**
     * Opens the same screen as toFaceCheck.
     */
    public void toNonFullScreenFaceCheck(Activity activity, Bundle bundle, PolicyConfigForServer policy) {
        startFace(activity, VerityFaceDialogActivity.class, bundle, policy);
    }

    private void startFace(Activity activity, Class<? extends Activity> screen, Bundle bundle, PolicyConfigForServer policy) {
        Intent intent = new Intent(activity, screen);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // These are added after the bundle, so these two keys replace any same-named extras the
        // bundle carried.
        intent.putExtra("PolicyConfigForServer", policy);
        intent.putExtra("IdentitySdkParams", identitySdkParams);
        activity.startActivity(intent);
    }
}
