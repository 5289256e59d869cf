package com.selroza.risk.identity.verify;

import android.os.Bundle;

public interface IdentityVerityCallback {

    /**
     * @param callbackJson code, msg, token and the bundle's entries as one JSON object
     */
    void onVerifyResult(int resultCode, String resultMsg, String token, Bundle bundle, String callbackJson);
}
