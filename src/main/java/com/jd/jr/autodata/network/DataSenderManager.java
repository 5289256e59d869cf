/*
 * Sends analytics data through one shared OkHttpClient with 10-second connect and read timeouts.
 * sendReportData builds its body and posts it on the SDK's work handler. sendData, post and get
 * block the calling thread, so they must run off the main thread. A send succeeds only with HTTP
 * 2xx and a JSON body whose code is "0000". Network and parse errors are logged through Timber and
 * turn into false or null.
 */
package com.jd.jr.autodata.network;

import com.jd.jr.autodata.Utils.ReportTools;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.core.logger.Timber;
import com.jd.jr.autodata.network.http.Configure;
import com.jd.jr.autodata.qidian.QiDianMain;
import com.jd.jr.autodata.storage.reportbean.DAUInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把数据发往采集服务
 */
public class DataSenderManager {

    /**
     * The charset makes OkHttp encode each body string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final DataSenderManager sInstance = new DataSenderManager();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static DataSenderManager getsInstance() {
        return sInstance;
    }

    /**
     * 日活直接发送，不进缓存
     */
    public void sendReportData(final DAUInfo info) {
        // The work handler keeps the blocking post off the caller's thread. The result of post is
        // discarded, so a failed DAU send only shows up in the log.
        QiDianMain.make().getMWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = commonParams();
                    // info.toJson must return a JSON object string; otherwise the JSONException is
                    // logged and nothing is sent.
                    body.put("data", new JSONObject(info.toJson()));
                    post(Configure.getDauUrl(), body.toString());
                } catch (JSONException e) {
                    Timber.e(e, "dau");
                }
            }
        });
    }

    /**
     * 同步发送一批记录
     *
     * @return 服务端以 code "0000" 应答时为 true
     */
    public boolean sendData(String body) {
        return post(Configure.getReportUrl(), body);
    }

    /**
     * 每个请求体都带的应用与设备信息
     */
    public JSONObject commonParams() throws JSONException {
        QidianAnalysis analysis = QidianAnalysis.getInstance(null);
        JSONObject json = new JSONObject();
        json.put("appName", Configure.QIDIANAPPNAME);
        json.put("deviceId", ReportTools.getDeviceUuid(QidianAnalysis.getContext()));
        json.put("androidId", analysis.getAndroidId());
        json.put("oaId", analysis.getOaId());
        json.put("pin", analysis.getPin());
        json.put("channel", analysis.getChannel());
        json.put("releaseVersion", analysis.getReleaseVersion());
        // Local clock in epoch milliseconds at the moment the body is built, not when it reaches
        // the server.
        json.put("sendTime", System.currentTimeMillis());
        return json;
    }

    public boolean post(String url, String body) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        // try-with-resources closes the response and its body on every path, including exceptions.
        try (Response response = mClient.newCall(request).execute()) {
            // Example: HTTP 200 with {"code":"0000"} gives true. HTTP 200 with {"code":"1001"}
            // gives false. A non-JSON body also gives false, after the JSONException is logged.
            return response.isSuccessful() && response.body() != null
                    && "0000".equals(new JSONObject(response.body().string()).optString("code"));
        } catch (IOException | JSONException e) {
            Timber.e(e, "send failed: " + url);
            return false;
        }
    }

    /**
     * GET 请求，返回应答正文，失败时为 null
     */
    public String get(String url) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = mClient.newCall(request).execute()) {
            // A non-2xx answer gives null without logging; only an IOException, including one from
            // reading the body, is logged.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            Timber.e(e, "get failed: " + url);
            return null;
        }
    }
}
