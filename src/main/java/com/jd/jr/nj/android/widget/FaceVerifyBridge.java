/*
 * Exposes a JavaScript-callable method that runs identity face verification and reports the result
 * back to the page. The page passes a parameter JSON and the name of a global function. After a
 * camera permission check the verification engine starts, its callback JSON is handed to that
 * function by loading a javascript: URL into the same WebView, and then the engine is released.
 */
package com.jd.jr.nj.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jd.jr.nj.android.utils.MessageUtils;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.framework.permission.PermissionHelper;
import com.selroza.risk.identity.verify.IdentityVerityCallback;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.tencent.smtt.sdk.WebView;

/**
 * 人脸识别接口
 */

public class FaceVerifyBridge {
    private Activity activity;
    private WebView webView;

    public FaceVerifyBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * @param jsonParam    客户端的一些参数{@link IdentityVerityEngine#checkIdentityVerity(Activity, Bundle, String, IdentityVerityCallback)}
     * @param ivepCallback H5中回调函数名称
     */
    @JavascriptInterface
    public void callFaceVerify(final String jsonParam, final String ivepCallback) {
        Log.i("JDHM", "jsonParam: " + jsonParam);
        Log.i("JDHM", "ivepCallback: " + ivepCallback);

        /**
         * 先判断权限
         * 如果未申请权限：则申请权限，申请成功后进行人脸识别。
         * 如果已申请权限： 进行人脸识别。
         */
        Logger.info("===============LogUtils");
        // With permission already granted, verification starts immediately; otherwise it starts
        // from onGranted. On denial only a message is shown, and the page function is never
        // called.
        boolean cameraPermissionGranted = PermissionHelper.requestCamera();
        if (cameraPermissionGranted) {
            startFaceVerify(jsonParam,ivepCallback);
        } else {
            //未申请权限
            PermissionHelper.requestCamera(activity, new PermissionHelper.PermissionCallback() {
                @Override
                public void onDenied() {
                   MessageUtils.showPermissionDenied(activity, "相机");

                }

                @Override
                public void onGranted() {
                    startFaceVerify(jsonParam,ivepCallback);

                }
            });
        }
    }


    /**
     * 开始人脸识别
     *
     * @param jsonParam
     * @param ivepCallback
     */
    private void startFaceVerify(String jsonParam, final String ivepCallback) {
        // The Bundle argument is passed as null, and jsonParam goes to the engine unchanged.
        IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, jsonParam, new IdentityVerityCallback() {
            @Override
            public void onVerifyResult(int resultCode, String resultMsg, String token, Bundle bundle, String callbackJson) {
                Log.i("JDHM", "callbackResultCode：" + resultCode);
                Log.i("JDHM", "resultMsg：" + resultMsg);
                Log.i("JDHM", "bundle：" + bundle);
                Log.i("JDHM", "callbackJsonString：" + callbackJson);

                // Builds a call to a global function: callback "onFace" and JSON {"code":0} give
                // javascript:window.onFace({"code":0}). callbackJson is inserted as written, so it
                // must be a valid JavaScript expression.
                webView.loadUrl("javascript:window." + ivepCallback + "(" + callbackJson + ")");
                // The engine is released right after each result has been handed to the page.
                IdentityVerityEngine.getInstance().release();
            }
        });
    }
}
