package com.selroza.risk.identity.face;

import android.os.Bundle;

import com.selroza.risk.identity.verify.IdentityVerityEngine;

/**
 * The face screens' way back: their result goes to the identity SDK that started them.
 */
public class VerityFaceEngine {

    private static final VerityFaceEngine INSTANCE = new VerityFaceEngine();

    public static VerityFaceEngine getInstance() {
        return INSTANCE;
    }

    /** code 0 passed, 1 failed, 3 cancelled, 8 engine model failed. */
    public void callbackFinishSDK(int code, String msg, String token, Bundle bundle) {
        IdentityVerityEngine.getInstance().callbackFinishSDK(code, msg, token, bundle);
    }
}
