/*
 * Receives JSON messages from page JavaScript and turns them into actions on the web activity.
 * Each exposed method posts its activity call through a main-looper Handler, so the activity is
 * touched only on the UI thread. Messages are dispatched on a string "type" field. Unknown types
 * are ignored, and input that throws while being read on the calling thread only logs a stack
 * trace.
 */
package com.jd.jr.nj.android.widget;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.bean.JsOpenNative;
import com.jd.jr.nj.android.bean.JsOpenShare;
import com.jd.jr.nj.android.bean.jsshare.WeiXinShareJsonEntity;
import com.jd.jr.nj.common.textdrawable.Logger;

import org.json.JSONObject;

public class NativeJsBridge {
    private WebActivity activity;
    /**
     * Bound to the main looper, so every posted Runnable runs on the UI thread whichever thread
     * called the bridge method.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public NativeJsBridge(WebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void getResponse(final String response) {
        Logger.debug("getResponse:" + response);
        try {
            final Gson gson = new Gson();
            JSONObject json = new JSONObject(response);
            // optString yields "" for a missing type, so such messages pass through without
            // action.
            String type = json.optString("type");
            // Only type "4" is handled here, and the whole response, not a nested field, is mapped
            // to the share entity.
            if ("4".equals(type)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WeiXinShareJsonEntity entity = gson.fromJson(response, WeiXinShareJsonEntity.class);
                        activity.shareWeiXinJson(entity);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean isJRAppInstall() {
        try {
            // The package counts as installed when the package manager knows it; an unknown
            // package throws NameNotFoundException and the method returns false.
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.selroza.jrapp", 0);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @JavascriptInterface
    public void njGetResponseToNative(final String data) {
        Logger.debug("njGetResponseToNative:" + data);
        try {
            final Gson gson = new Gson();
            final JSONObject json = new JSONObject(data);
            // The type selects the action. For "4" and "5", paramData is read with optString, so
            // it may be a nested object or a JSON string, and is then mapped with Gson; "6" needs
            // no payload.
            String type = json.optString("type");
            switch (type) {
                //获取分享信息
                case "4":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JsOpenShare jsOpenShare = gson.fromJson(json.optString("paramData"), JsOpenShare.class);
                            activity.handleJsOpenShare(jsOpenShare);
                        }
                    });
                    break;
                //打开页面
                case "5":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            JsOpenNative jsOpenNative = gson.fromJson(json.optString("paramData"), JsOpenNative.class);
                            activity.handleNativeOpen(jsOpenNative);
                        }
                    });
                    break;
                //返回上一页
                case "6":
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Type "6" closes the activity.
                            activity.closeActivity();
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void njSendWeiXinCot(String data) {
        Logger.debug("njSendWeiXinCot:" + data);
        try {
            Gson gson = new Gson();
            // Parsing happens before posting, so malformed JSON is caught here and nothing is
            // posted.
            final WeiXinShareJsonEntity entity = gson.fromJson(data, WeiXinShareJsonEntity.class);

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.handleWeiXinShareJson(entity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
