/*
 * Stand-in for the sign-in SDK (jd.wjlogin_sdk): signs in against the stand-in server
 * (stubs/server, /stub/* under ApiConstants.API_BASE_URL), which knows the accounts. It also
 * plays the partner app of the one-key sign-in: that app hands back a token through the deep link.
 * A password sign-in sends the device fingerprint the app's WJLoginExtendProxy gives.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jd.jr.nj.android.utils.ApiConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

import org.json.JSONObject;

public class WJLoginHelper {
    private final SharedPreferences store;
    private final Handler main = new Handler(Looper.getMainLooper());
    private WJLoginExtendProxy extendProxy;

    private WJLoginHelper(Context context) {
        store = context.getSharedPreferences("wjlogin_sdk", Context.MODE_PRIVATE);
    }

    /**
     * In this stub clientInfo and isDebug are ignored, and every instance reads the same stored
     * session, so two instances see one sign-in state.
     */
    public static WJLoginHelper createInstance(Context context, ClientInfo clientInfo, boolean isDebug) {
        return new WJLoginHelper(context);
    }

    public void setWJLoginExtendProxy(WJLoginExtendProxy proxy) {
        extendProxy = proxy;
    }

    /**
     * Does nothing in this stub; the mode is ignored.
     */
    public void setDevelop(int mode) {
    }

    /**
     * Does nothing in this stub; enable is ignored.
     */
    public void enableLog(boolean enable) {
    }

    /** The session key (sent as the wskey cookie); "" when signed out. */
    public String getA2() {
        return store.getString("a2", "");
    }

    public String getPin() {
        return store.getString("pin", "");
    }

    public boolean hasLogin() {
        return !getA2().isEmpty();
    }

    public void exitLogin() {
        final String a2 = getA2();
        store.edit().clear().apply();
        new Thread(() -> {
            try {
                post("/stub/logout", a2);
            } catch (Exception ignored) {
            }
        }).start();
    }

    /** The stand-in plays the partner app, so it is always there and new enough. */
    public boolean isJDAppInstalled() {
        return true;
    }

    public boolean isJDAppSupportAPI() {
        return true;
    }

    /** The partner app signs in its account and opens url with params={"token":...,"action":...}. */
    public void openJDApp(final Context context, final String url, final OnCommonCallback callback) {
        call(callback, "/stub/token", new Reply() {
            public void ok(JSONObject data) throws Exception {
                JSONObject params = new JSONObject().put("action", Uri.parse(url).getQueryParameter("action"))
                        .put("token", data.getString("token"));
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url + "&params=" + URLEncoder.encode(params.toString(), "UTF-8")));
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                callback.onSuccess();
            }
        });
    }

    public void loginWithToken(String token, final OnCommonCallback callback) {
        call(callback, "/stub/tokenLogin", new Reply() {
            public void ok(JSONObject data) throws Exception {
                signedIn(data);
                callback.onSuccess();
            }
        }, "token", token);
    }

    /** Signs in with a token that a sign-in web page handed back to the app. */
    public void h5BackToApp(String token, OnCommonCallback callback) {
        loginWithToken(token, callback);
    }

    /** onSuccess when no captcha is needed, else onFail with the captcha sid as getStrVal(). */
    public void getCaptchaSid(int type, JSONObject params, final OnCommonCallback callback) {
        // In this stub type and every param but loginName are ignored.
        call(callback, "/stub/captcha", new Reply() {
            public void ok(JSONObject data) {
                String sid = data.optString("sid");
                if (sid.isEmpty()) {
                    callback.onSuccess();
                } else {
                    callback.onFail(new FailResult(0, "请完成安全验证", sid, new JumpResult(null, null)));
                }
            }
        }, "loginName", params.optString("loginName"));
    }

    public void JDLoginWithPasswordNew(String loginName, String md5Password, String sid, String vt, final OnLoginCallback callback) {
        String[] form = {"loginName", loginName, "password", md5Password, "sid", sid, "vt", vt,
                "deviceFinger", extendProxy == null ? "" : extendProxy.getDeviceFinger()};
        run(() -> {
            try {
                final JSONObject data = post("/stub/login", "", form);
                main.post(() -> {
                    if (!data.has("errorCode")) signedIn(data);
                    callback.handleResult(null, data.has("errorCode") ? fail(data) : null);
                });
            } catch (final Exception e) {
                main.post(() -> callback.handleResult(new ErrorResult(String.valueOf(e.getMessage())), null));
            }
        });
    }

    /** A token that lets a web page carry this session: the jump page is the server's /gw/jumpH5. */
    public void reqJumpToken(String json, OnDataCallback<ReqJumpTokenResp> callback) {
        // In this stub json is ignored, and the token handed out is the stored session key itself.
        if (hasLogin()) {
            callback.onSuccess(new ReqJumpTokenResp(ApiConstants.API_BASE_URL + "/gw/jumpH5", getA2()));
        } else {
            callback.onFail(new FailResult(0x8, "未登录", "", new JumpResult(null, null)));
        }
    }

    private void signedIn(JSONObject data) {
        store.edit().putString("a2", data.optString("a2")).putString("pin", data.optString("pin")).apply();
    }

    private static FailResult fail(JSONObject data) {
        return new FailResult(data.optInt("errorCode"), data.optString("message"), data.optString("strVal"),
                new JumpResult(data.optString("url", null), data.optString("token", null)));
    }

    private interface Reply {
        void ok(JSONObject data) throws Exception;
    }

    /** Posts in the background; the answer reaches reply, or the callback's onFail/onError, on the main thread. */
    private void call(final OnCommonCallback callback, final String path, final Reply reply, final String... form) {
        run(() -> {
            try {
                final JSONObject data = post(path, getA2(), form);
                main.post(() -> {
                    try {
                        if (data.has("errorCode")) {
                            callback.onFail(fail(data));
                        } else {
                            reply.ok(data);
                        }
                    } catch (Exception e) {
                        callback.onError(new ErrorResult(String.valueOf(e.getMessage())));
                    }
                });
            } catch (final Exception e) {
                main.post(() -> callback.onError(new ErrorResult(String.valueOf(e.getMessage()))));
            }
        });
    }

    private static void run(Runnable r) {
        new Thread(r, "wjlogin").start();
    }

    /** A form POST to the stand-in server; returns the envelope's data. */
    private static JSONObject post(String path, String a2, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                    .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.API_BASE_URL + path).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Cookie", "wskey=" + a2);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        JSONObject envelope = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        JSONObject data = envelope.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
