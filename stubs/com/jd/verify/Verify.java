/*
 * Stand-in for the captcha SDK (com.jd.verify): the check passes at once; the stand-in server
 * (stubs/server, /stub/verify) turns a captcha sid it issued into the vt that sign-in needs.
 */
package com.jd.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.verify.model.IninVerifyInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class Verify {
    private static final Verify INSTANCE = new Verify();

    public static Verify getInstance() {
        return INSTANCE;
    }

    public void setLog(boolean log) {
    }

    /**
     * Shows the check for session id sid and reports on the main thread: onSuccess with the vt,
     * invalidSessiongId when the server does not know the sid, loadFail when it can't be reached.
     */
    public void init(final String sid, Context context, String lang, String account, final ShowCapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.showCap();
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.API_BASE_URL + "/stub/verify").openConnection();
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(("sid=" + URLEncoder.encode(sid, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                }
                JSONObject data = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).optJSONObject("data");
                final String vt = data == null ? "" : data.optString("vt");
                main.post(() -> {
                    if (vt.isEmpty()) {
                        callback.invalidSessiongId();
                    } else {
                        callback.onSuccess(new IninVerifyInfo(vt));
                    }
                });
            } catch (Exception e) {
                main.post(callback::loadFail);
            }
        }, "verify").start();
    }
}
