/*
 * Backs the gateway library's client callbacks with one private SharedPreferences file. Setters
 * store session, URLs, host addresses and keys, and getters read them back with empty-string or
 * default-URL fallbacks. setSession writes the session fields pin, token and a2, and clearSession
 * removes them. isLoggedIn and getKeyUrl depend only on pin being non-empty. saveKeys writes the
 * values that getAccessKey, getSignKey and getDeviceSecret return. Event and log callbacks only
 * write to Logcat, and showMessage posts a toast to the main thread.
 */
package app.net.facade;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.UpdateKeyResponse;
import com.jd.jrapp.library.common.bean.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.ResponseCallback;
import app.network.gateway.interceptor.GatewayResponse;
import device.DeviceInfo2;

/**
 * 宿主对 ClientApi 的实现：会话（pin、token、a2）、网关密钥和主机地址存于 SharedPreferences "gateway_client"。
 * 程序启动时 ClientHub.setDelegate(new AppClientApi(context)) 交给网关库。
 */
public class AppClientApi implements ClientApi, ResponseCallback {

    /**
     * Every value this class stores lives in this one file and is read fresh on each call, so
     * there is no in-object cache to keep in sync.
     */
    public static final String PREFS = "gateway_client";
    public static final String KEY_GATEWAY_URL = "gateway_url";
    public static final String KEY_H5_URL = "h5_url";
    /**
     * getGatewayUrl returns this until setGatewayUrl stores another URL; getKeyUrl appends its
     * path to whichever is current.
     */
    public static final String DEFAULT_GATEWAY_URL = "https://gateway.example";
    public static final String DEFAULT_H5_URL = "https://h5.example";

    private final Context context;
    private Handler handler;

    public AppClientApi(Context context) {
        // The application context is kept so the object can outlive any Activity that created it;
        // preferences, package info and toasts all use it.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String pref(String key, String def) {
        return prefs().getString(key, def);
    }

    /**
     * 登录后保存会话
     */
    public void setSession(String pin, String token, String sessionId) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // getPin and isLoggedIn see the new pin immediately. The session id is kept under key a2,
        // which getSessionId reads.
        prefs().edit().putString("pin", pin).putString("token", token).putString("a2", sessionId).apply();
    }

    public void setGatewayUrl(String url) {
        prefs().edit().putString(KEY_GATEWAY_URL, url).apply();
    }

    public void setH5Url(String url) {
        prefs().edit().putString(KEY_H5_URL, url).apply();
    }

    /**
     * HttpDNS 结果：host 对应的 IP
     */
    public void setHostAddress(String host, String ip) {
        // Each host gets its own key, e.g. host api.example is stored under ip_api.example, the
        // same key getHostAddress reads.
        prefs().edit().putString("ip_" + host, ip).apply();
    }

    /**
     * A failed package lookup or a null versionName both give an empty string. getClientVersion,
     * getVersionName, getDeviceInfo and getUserAgent all share this value.
     */
    private String versionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getDeviceSecret(Context context) {
        // Empty until saveKeys has stored a deviceSecret.
        return pref("deviceSecret", "");
    }

    @Override
    public void recordEvent(Context context, String item) {
        Log.d(CONFIG_TAG, "event " + item);
    }

    @Override
    public void recordEventWithValue(Context context, String item, String param) {
        Log.d(CONFIG_TAG, "event " + item + " " + param);
    }

    @Override
    public void recordEventFull(Context context, String event, String category, String action) {
        Log.d(CONFIG_TAG, "event " + event + " " + category + " " + action);
    }

    @Override
    public void attachHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void logInfo(String content) {
        Log.i(LOG_TAG, content);
    }

    @Override
    public void logMessage(String tag, String content) {
        Log.d(tag, content);
    }

    @Override
    public void logError(String content, Throwable throwable) {
        Log.e(LOG_TAG, content, throwable);
    }

    @Override
    public void logException(Throwable throwable) {
        Log.e(LOG_TAG, "exception", throwable);
    }

    @Override
    public void uploadJson(JSONObject obj) {
        Log.w(LOG_TAG, "report " + obj);
    }

    /**
     * true：不做 HttpDNS 域名替换
     */
    @Override
    public boolean isHostRewriteSkipped() {
        // Defaults to false, so host rewriting stays on unless a skip_host_rewrite flag is stored;
        // no method in this class writes that flag.
        return prefs().getBoolean("skip_host_rewrite", false);
    }

    /**
     * 网关公共参数 deviceInfo
     */
    @Override
    public String getBuildNumber() {
        // Yields a compact JSON string, e.g. release 13 gives "systemVersion":"13". The "" +
        // prefix turns a null field into the text null rather than dropping the key.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("systemVersion", "" + Build.VERSION.RELEASE);
            deviceInfo.put("deviceModel", "" + Build.MODEL);
        } catch (JSONException ignore) {
        }
        return deviceInfo.toString();
    }

    @Override
    public String getChannel(Context context) {
        return pref("channel", "");
    }

    /**
     * HttpDNS：host 对应的 IP，没有时为空
     */
    @Override
    public String getHostAddress(String host) {
        // An unknown host gives an empty string, not null, so callers test for emptiness.
        return pref("ip_" + host, "");
    }

    /**
     * 保存 getkey 返回的新密钥
     */
    @Override
    public void saveKeys(Context context, String keysJson) {
        // Gson returns null for a null or empty input, so nothing is saved then. A field absent
        // from the JSON is null, and putString with null removes that key. Malformed JSON throws
        // to the caller.
        UpdateKeyResponse keys = new Gson().fromJson(keysJson, UpdateKeyResponse.class);
        if (keys != null) {
            prefs().edit().putString("accessKey", keys.accessKey).putString("signKey", keys.signKey)
                    .putString("deviceSecret", keys.deviceSecret).apply();
        }
    }

    @Override
    public void logWarning(String content, Throwable throwable) {
        Log.w(LOG_TAG, content, throwable);
    }

    @Override
    public DeviceInfo getDeviceInfo(Context context) {
        // Screen size comes from the stored application context, not the parameter, and is given
        // in pixels.
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        return new DeviceInfo(getDeviceId(), versionName(), Build.VERSION.RELEASE, metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public String getSignKey() {
        return pref("signKey", "");
    }

    /**
     * 为当前用户保存 sugarRush 值
     */
    @Override
    public void saveValue(Context context, String item) {
        // The key joins shared_ with the current pin, so each user has a separate value. With no
        // login the pin is empty and the key is just shared_.
        prefs().edit().putString("shared_" + getPin(), item).apply();
    }

    @Override
    public void logDebug(String content) {
        Log.d(LOG_TAG, content);
    }

    /**
     * 网关公共参数 oa_id
     */
    @Override
    public String getOaid() {
        return pref("oaid", "");
    }

    @Override
    public String getSharedValue(Context context, String item) {
        // Reads shared_ plus the given item, so to read what saveValue stored the caller passes
        // the pin as item.
        return pref("shared_" + item, "");
    }

    @Override
    public void initSdk(Context context) {
    }

    /**
     * 网关公共参数 clientVersion
     */
    @Override
    public String getClientVersion() {
        return versionName();
    }

    @Override
    public void onResume(Context context) {
    }

    /**
     * 网关返回 3 时提示信息
     */
    @Override
    public void showMessage(final Context context, final String message) {
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                // Uses the application context, so the toast does not depend on the passed context
                // staying alive.
                Toast.makeText(AppClientApi.this.context, message, Toast.LENGTH_SHORT).show();
            }
        };
        // Posting to a Handler on the main Looper lets callers on any thread show the toast, since
        // a Toast needs a Looper thread.
        new Handler(android.os.Looper.getMainLooper()).post(toast);
    }

    /**
     * 登录时取密钥的地址，未登录为空
     */
    @Override
    public String getKeyUrl() {
        return isLoggedIn(context) ? getGatewayUrl() + "/gw/generic/base/na/m/getkey" : "";
    }

    /**
     * 网关返回 9 时清除会话
     */
    @Override
    public void clearSession(Context context) {
        // Only the session keys go. Keys, URLs, host addresses and shared_ values remain, so a
        // later setSession reuses them.
        prefs().edit().remove("pin").remove("token").remove("a2").apply();
    }

    @Override
    public String getSessionId() {
        return pref("a2", "");
    }

    @Override
    public void startService(Context context) {
    }

    @Override
    public String getAndroidId() {
        return DeviceInfo2.getAndroidId(context);
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo2.getJrappId(context);
    }

    @Override
    public String getPin() {
        return pref("pin", "");
    }

    @Override
    public String getToken() {
        return pref("token", "");
    }

    @Override
    public String getProcessName(Context context) {
        // Application.getProcessName exists from Android P (API 28). Older versions fall back to
        // the package name, which is the default main process name.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : this.context.getPackageName();
    }

    @Override
    public boolean isGetKeyOptEnabled() {
        return true;
    }

    @Override
    public String getGatewayUrl() {
        return pref(KEY_GATEWAY_URL, DEFAULT_GATEWAY_URL);
    }

    @Override
    public boolean isLoggedIn(Context context) {
        // Login state is only a non-empty stored pin; token and a2 are not checked.
        return !getPin().isEmpty();
    }

    /**
     * 网关公共参数 sPoint
     */
    @Override
    public String getAppId() {
        return context.getPackageName();
    }

    /**
     * 请求的 User-Agent
     */
    @Override
    public String getUserAgent(Context context) {
        // Example: package com.example, version 1.2, Android 13 and model X give com.example/1.2
        // (Android 13; X).
        return this.context.getPackageName() + "/" + versionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /**
     * 网关公共参数 sign
     */
    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getH5Url() {
        return pref(KEY_H5_URL, DEFAULT_H5_URL);
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    /**
     * 网关公共参数 src
     */
    @Override
    public String getVersionName() {
        return versionName();
    }

    @Override
    public boolean isOnline() {
        // Defaults to true; no method in this class writes the online flag.
        return prefs().getBoolean("online", true);
    }

    @Override
    public String getAccessKey() {
        return pref("accessKey", "");
    }

    @Override
    public void onResult(GatewayResponse response, int resultCode) {
        // Dereferences response, so a null response throws here.
        Log.w(LOG_TAG, "gateway " + response.request().getUrl() + " resultCode " + resultCode);
    }
}
