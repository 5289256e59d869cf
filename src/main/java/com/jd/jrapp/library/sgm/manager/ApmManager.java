/*
 * Handles the two kinds of request to the server. init sends the app name, format version and
 * device uuid, and on a 200 reply stores the parsed bean in ApmInstance. uploadQueueTrace depends
 * on that stored bean for domain, secret and token, and does nothing before init has succeeded.
 * Both calls run asynchronously through OkHttpRequest and log failures only in debug mode.
 */
package com.jd.jrapp.library.sgm.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.JDDCrash;
import com.jd.jrapp.library.sgm.http.OkHttpRequest;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.utils.ApmCryptoAesUtils;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.GZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * 与 APM 服务端的交互。init: POST {UPLOAD_DOMAIN}/android/init，JSON {ap, v, dev}，应答为
 * ApmInitResponseBean。批量上报: POST {reportDomain}/android/trace/{type}，正文为数据列表的 JSON
 * 经 gzip 后用 secret 加密（同崩溃上报），请求头带 Sgm-Token。
 */
public class ApmManager {

    /**
     * Returns a fresh builder on each call, so uploadQueueTrace can append its own headers without
     * affecting init's.
     */
    private static Headers.Builder headers() {
        return new Headers.Builder().add("Sgm-App-Name", String.valueOf(ApmConstants.getAppName()))
                .add("Sgm-SDK-Version", ApmConstants.SgmSdkVersion);
    }

    public static void init() {
        Map<String, String> body = new HashMap<>();
        body.put("ap", ApmConstants.getAppName());
        body.put("v", ApmConstants.SGM_VERSION);
        // When APM has no config, dev is null; Gson by default drops map entries with null values,
        // so the key is then absent from the body.
        body.put("dev", APM.getApmConfig() != null ? APM.getApmConfig().getUuid() : null);
        new OkHttpRequest().sendHttpRequest(ApmConstants.UPLOAD_DOMAIN + "/android/init", new Gson().toJson(body),
                headers().build(), null, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (APM.isDebugAble()) {
                            ApmLogger.e("init失败:" + e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Non-200 or bodiless replies are ignored, leaving whatever init info
                            // ApmInstance already held.
                            if (response.code() == 200 && response.body() != null) {
                                ApmInitResponseBean bean = new Gson().fromJson(response.body().string(), ApmInitResponseBean.class);
                                if (bean != null) {
                                    ApmInstance.getInstance().setInitInfo(bean);
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors go to crashReport instead of escaping the callback, and
                            // finally closes the response on every path.
                            ApmUtils.crashReport(e);
                        } finally {
                            response.close();
                        }
                    }
                });
    }

    public static void uploadQueueTrace(List<ApmBaseRequestInfo> list, int type) {
        uploadQueueTrace(list, null, type);
    }

    public static void uploadQueueTrace(List<ApmBaseRequestInfo> list, final ApmOkHttpTag tag, int type) {
        ApmInitResponseBean initInfo = ApmInstance.getInstance().getInitInfo();
        // Nothing is sent for a null or empty list, or before init supplied a report domain; this
        // method neither retries nor requeues the dropped records.
        if (list == null || list.isEmpty() || initInfo == null || initInfo.config == null
                || TextUtils.isEmpty(initInfo.config.reportDomain)) {
            return;
        }
        // The JSON is gzipped first and the compressed bytes are then encrypted with the secret,
        // which matches the Content-Encoding gzip and Sgm-Plaintext false headers.
        byte[] gzipBytes = GZipUtils.compress(new Gson().toJson(list));
        String body = ApmCryptoAesUtils.getEncryptResult(gzipBytes, initInfo.secret);
        Headers.Builder headers = headers().add("Sgm-Token", String.valueOf(initInfo.token))
                .add("Content-Encoding", "gzip").add("Sgm-Plaintext", "false");
        // The type becomes the last path segment, so type 2 posts to
        // {reportDomain}/android/trace/2.
        new OkHttpRequest().sendHttpRequest(initInfo.config.reportDomain + "/android/trace/" + type, body,
                headers.build(), tag, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (APM.isDebugAble()) {
                            ApmLogger.e("上传数据[失败]:" + e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // Crash records sent in a batch are deleted from disk once the server took them.
                        if (response.code() == 200 && tag != null && tag.type == 10 && tag.uniqueIdList != null
                                && JDDCrash.logDir != null) {
                            // Each id names a file directly under logDir; a non-200 reply, another
                            // tag type or a null logDir leaves the files on disk.
                            for (String uniqueId : tag.uniqueIdList) {
                                ApmUtils.deleteFile(JDDCrash.logDir + File.separator + uniqueId);
                            }
                        }
                        response.close();
                    }
                });
    }
}
