/*
 * Connects the WJLogin SDK to the app's WebActivity. It lazily builds one shared WJLoginHelper,
 * gives it device data through an extend proxy, and uses its login state to open web pages. There
 * are two ways to open a page. openWebWithJumpToken asks the SDK for a jump token asynchronously
 * and then opens a URL that carries the token. openWebActivity wraps the target in a signed jump
 * URL and writes the A2 value as a wskey cookie for that URL before starting WebActivity. logout
 * and startLogin clear the SDK session, the static NjApplication.flag that buildCompleteUrl
 * embeds, and the AppClientApi session.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jd.jr.nj.android.NjApplication;
import com.jd.jr.nj.android.activity.LoginActivity;
import com.jd.jr.nj.android.activity.WebActivity;
import com.jd.jr.nj.android.bean.WebActivityExtra;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jd.wjlogin_sdk.common.WJLoginExtendProxy;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.facade.AppClientApi;

public class LoginWebUtils {

    /**
     * Shared singleton. getLoginHelper creates it on its first call, and nothing here resets it to
     * null afterwards.
     */
    private static WJLoginHelper helper = null;

    /**
     * Package-private accessor that the proxy's getUuid calls. It returns an empty string when no
     * device id can be read.
     */
    static String deviceId() {
        return readDeviceId();
    }

    /**
     * Answers the SDK's requests for device data: the device id as the UUID, empty strings for
     * area and JMA fingerprint, and a JSON-wrapped device fingerprint.
     */
    private static WJLoginExtendProxy extendProxy = new WJLoginExtendProxy() {
        @Override
        public String getUuid() {
            return deviceId();
        }

        @Override
        public String getArea() {
            return "";
        }

        @Override
        public String getJMAFinger() {
            return "";
        }

        @Override
        public String getDeviceFinger() {
            // Wraps the fingerprint string under the single key "unionwsws". If put throws, the
            // empty object "{}" is returned instead.
            JSONObject jsonObject = new JSONObject();
            try {
                String fpInfo = SecurityInitHelper.buildDeviceFingerprintJson(NjApplication.getAppContext());
                jsonObject.put("unionwsws", fpInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    };

    /**
     * Builds a new object on every call. getLoginHelper uses it only when it first creates the
     * helper, so changing these values does not affect a helper that already exists.
     */
    public static ClientInfo createClientInfo() {
        ClientInfo info = new ClientInfo();
        info.setDwAppID((short) 0);
        info.setAppName("DemoApp");
        info.setDwGetSig(1);
        return info;
    }

    /**
     * Returns "" when TelephonyManager gives null or throws. Android throws a SecurityException,
     * for example, when the phone-state permission is not granted.
     */
    private static String readDeviceId() {
        String deviceIdStr = "";
        try {
            TelephonyManager tm = (TelephonyManager) NjApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            if (deviceId != null) {
                deviceIdStr = deviceId;
            }
        } catch (Exception ignored) {
        }

        return deviceIdStr;
    }

    /**
     * Synchronization makes sure concurrent first calls create only one helper. setDevelop(0) and
     * enableLog(false) run again on every call, not only at creation.
     */
    public static synchronized WJLoginHelper getLoginHelper() {
        if (helper == null) {
            helper = WJLoginHelper.createInstance(NjApplication.getAppContext(),
                    createClientInfo(), false);
            helper.setWJLoginExtendProxy(extendProxy);
        }
        helper.setDevelop(0);
        helper.enableLog(false);
        return helper;
    }

    private static String buildJumpJson(String to) {
        JsonObject gsonEl = new JsonObject();
        gsonEl.addProperty("action", "to");
        gsonEl.addProperty("app", "DemoApp");
        gsonEl.addProperty("to", to);
        return gsonEl.toString();
    }

    @Deprecated
    public static void openWebWithJumpToken(final Context context, final String to) {
        String urlJson = buildJumpJson(to);
        Logger.info("urlJson=" + urlJson);
        WJLoginHelper helper = getLoginHelper();
        // Runs asynchronously. The callbacks keep a reference to context. On error or fail the
        // user only sees a toast and nothing is opened.
        helper.reqJumpToken(urlJson, new OnDataCallback<ReqJumpTokenResp>() {
            @Override
            public void onError(ErrorResult errorResult) {
                Logger.error("ReqJumpTokenResp.onError():" + errorResult.getErrorMsg());
                ToastUtils.showLongToast(context, errorResult.getErrorMsg());
            }

            @Override
            public void onSuccess(ReqJumpTokenResp reqJumpTokenResp) {
                Logger.info("ReqJumpTokenResp.onSuccess");
                // Starts from the raw value so the code still has a usable string if encoding
                // throws. Java requires UTF-8 support, so that catch does not trigger in practice.
                String encodedTo = to;
                try {
                    encodedTo = URLEncoder.encode(to, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String compactUrl = reqJumpTokenResp.getUrl() + "?wjmpkey="
                        + reqJumpTokenResp.getToken() + "&to=" + encodedTo;
                Intent toSecondIntent = new Intent(context, WebActivity.class);
                toSecondIntent.putExtra("url", compactUrl);
                context.startActivity(toSecondIntent);
            }

            @Override
            public void onFail(FailResult failResult) {
                Logger.error("ReqJumpTokenResp.onFail:" + failResult.getMessage());
                ToastUtils.showLongToast(context, failResult.getMessage());
            }
        });

    }

    /**
     * 将登录态 (wskey) 写入目标链接的 cookie
     */
    public static void syncWskeyCookie(Context context, final String url) {
        // Reads A2 on each call, so the cookie reflects the current login. syncCookies clears all
        // previously stored cookies before writing this one.
        String a2 = getLoginHelper().getA2();
        String cookieStr = "wskey=" + a2;
        syncCookies(context, url, cookieStr);
    }

    /**
     * The cookie is set for the signed jump URL, not the caller's raw URL, and it must be written
     * before startActivity so the page loads with it. Extras are added only when extra is
     * non-null, and their keys must match the ones WebActivity reads.
     */
    public static void openWebActivity(Context context, final String url, WebActivityExtra extra) {
        String completeUrl = buildCompleteUrl(url);
        Logger.debug("completeUrl: " + completeUrl);
        syncWskeyCookie(context, completeUrl);

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", completeUrl);
        if (extra != null) {
            intent.putExtra("push_extra", extra.getPushMsg());
            intent.putExtra("share_poster", extra.getPoster());
            intent.putExtra("share_poster_pic_url", extra.getPosterPicUrl());
            intent.putExtra("share_entity", extra.getShareEntity());
            intent.putExtra("web_title", extra.getTitle());
            intent.putExtra("goods_sku", extra.getGoodsSku());
            intent.putExtra("goods_biz_type", extra.getGoodsBizType());
            intent.putExtra("goods_commission", extra.getGoodsCommission());
        }
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, final String url) {
        openWebActivity(context, url, null);
    }

    /**
     * Logs out first so that LoginActivity always starts without an existing SDK session. logout
     * does nothing when no one is logged in.
     */
    public static void startLogin(Context context) {
        LoginWebUtils.logout(context);
        Intent intent2Login = new Intent(context, LoginActivity.class);
        context.startActivity(intent2Login);
    }

    /**
     * 拼接h5网址
     *
     * @return 完整的网址
     */
    public static String buildCompleteUrl(String originalUrl) {
        // A null or empty URL returns "" without building the jump URL. openWebActivity then opens
        // WebActivity with an empty url.
        if (TextUtils.isEmpty(originalUrl)) {
            Logger.warn("url is empty!");
            return "";
        }

        String targetUrl = null;
        try {
            // The whole target URL is percent-encoded so that its own "?" and "&" stay inside the
            // target_url value.
            targetUrl = URLEncoder.encode(originalUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The same timestamp goes into both the timestamp parameter and the signature, so the two
        // stay consistent.
        long timestamp = System.currentTimeMillis();

        StringBuffer buffer = new StringBuffer();
        buffer.append(ApiConstants.API_BASE_URL);
        buffer.append(ApiConstants.JUMP_H5);
        buffer.append("?");
        buffer.append("app_key=");
        buffer.append("YOUR_APP_KEY");
        buffer.append("&timestamp=");
        buffer.append(timestamp);
        try {
            // "&sign=" is appended before generateSign runs. If generateSign throws, the parameter
            // is left empty and the rest of the URL is still built.
            buffer.append("&sign=");
            buffer.append(SignUtils.generateSign(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        buffer.append("&os_type=android");
        buffer.append("&flag=");
        buffer.append(NjApplication.flag);
        buffer.append("&target_url=");
        buffer.append(targetUrl);
        return buffer.toString();
    }

    private static void syncCookies(Context context, String url, String cookieStr) {
        // Initializes the sync manager before CookieManager is used.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every stored cookie, including session cookies, before the new cookie is written.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookieStr);
        // flush writes the cookie to persistent storage, so a WebView started right afterwards can
        // read it.
        CookieManager.getInstance().flush();
    }

    public static void logout(Context context) {
        WJLoginHelper helper = LoginWebUtils.getLoginHelper();
        // Returns early when the user is not logged in, so the flag and the AppClientApi session
        // are left unchanged in that case.
        if (!helper.hasLogin()) {
            return;
        }
        // Clears the flag that buildCompleteUrl appends to every jump URL, so URLs built after
        // logout carry an empty flag.
        NjApplication.flag = "";
        helper.exitLogin();
        // Resets the AppClientApi session to three empty strings after the SDK session has ended.
        new AppClientApi(context).setSession("", "", "");
    }
}
