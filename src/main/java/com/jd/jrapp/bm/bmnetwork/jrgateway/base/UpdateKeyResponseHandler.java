/*
 * Checks a key-refresh response and passes the result to one of two hooks. interceptResponse
 * accepts the body only when the HTTP call succeeded, the JSON resultCode is 0, and the decoded
 * resultData has a non-empty accessKey and signKey. On success, onUpdateKeySuccess hands the keys
 * to ClientHub for storage. Otherwise, onUpdateKeyFailed may show a message. Both hooks are
 * public, so a subclass can override either one.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

import android.content.Context;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.UpdateKeyResponse;
import com.jd.jrapp.library.libnetworkbase.ICall;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import org.json.JSONObject;

import android.text.TextUtils;

import app.net.facade.ClientConstants;
import app.net.facade.ClientHub;

/**
 * 处理 getkey 的返回：{resultCode, resultMsg, resultData:{accessKey, signKey, deviceSecret}}。
 * 在调用线程上同步回调。
 */
public class UpdateKeyResponseHandler extends GatewayResponseCallback<String> {

    /**
     * Whether a failed refresh shows ClientConstants.MESSAGE_1 to the user.
     */
    private final boolean toastOnFailure;

    public UpdateKeyResponseHandler(Context context, boolean toastOnFailure, Class clazz) {
        super(clazz);
        this.toastOnFailure = toastOnFailure;
        attachContext(context);
    }

    @Override
    public boolean interceptResponse(ICall call, JRResponse response) {
        UpdateKeyResponse keys = null;
        try {
            if (response != null && response.isSuccessful() && response.body() != null) {
                JSONObject json = new JSONObject(response.body().getString());
                // optInt defaults to -1, so a missing or non-numeric resultCode counts as a
                // failure rather than a success.
                if (json.optInt("resultCode", -1) == 0) {
                    keys = new Gson().fromJson(json.optString("resultData"), UpdateKeyResponse.class);
                }
            }
        } catch (Throwable e) {
            // Any parse error is logged and swallowed; keys stays null, so control falls through
            // to the failure path below.
            ClientHub.logException(e);
        }
        // Only accessKey and signKey are required; an empty deviceSecret still counts as success.
        if (keys != null && !TextUtils.isEmpty(keys.accessKey) && !TextUtils.isEmpty(keys.signKey)) {
            onUpdateKeySuccess(keys);
            return true;
        }
        onUpdateKeyFailed();
        return false;
    }

    /**
     * 新密钥交给宿主保存
     */
    public void onUpdateKeySuccess(UpdateKeyResponse updateKeyResponse) {
        // The whole UpdateKeyResponse, deviceSecret included, is saved as one JSON string.
        ClientHub.saveKeys(context, new Gson().toJson(updateKeyResponse));
    }

    public void onUpdateKeyFailed() {
        if (toastOnFailure) {
            getJRGateWayResponseHandler().showMessage(context, ClientConstants.MESSAGE_1);
        }
    }
}
