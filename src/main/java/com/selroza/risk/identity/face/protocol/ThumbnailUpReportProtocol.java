/*
 * Converts one NV21 preview frame to an upright JPEG and wraps it with the session's identifiers
 * into a one-item flowList. The body is posted without waiting for or reading any answer. A
 * failure only stops the upload: an unusable frame returns early, and errors while building the
 * JSON are printed.
 */
package com.selroza.risk.identity.face.protocol;

import android.content.Context;
import android.util.Base64;

import com.selroza.risk.biometric.core.BiometricManager;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.utils.ImageUtils;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uploads a thumbnail of the live preview (upright JPEG) as a verify record, fire and forget.
 */
public class ThumbnailUpReportProtocol {

    private static final String UPLOAD_URL = "https://facegw.example/record/uploadVerifyRecord";

    public static void uploadVerifyRecord(Context context, byte[] nv21, int width, int height, int sequence,
                                          int degrees, boolean passed, String verifyId, IdentitySdkParams params) {
        // Rotating by -degrees turns the frame back, e.g. a frame reported at 90 is rotated by
        // -90. A null bitmap from a short or missing frame passes through rotate and compress as
        // null, which the check below catches.
        byte[] jpeg = ImageUtils.bitmapToJpeg(ImageUtils.rotateBitmap(ImageUtils.nv21ToBitmap(context, nv21, width, height), -degrees));
        if (jpeg == null) {
            return;
        }
        try {
            JSONObject item = new JSONObject();
            // A null or empty verifyId falls back to the verify token from params.
            item.put("verifyId", verifyId == null || verifyId.isEmpty() ? params.getVerifyToken() : verifyId);
            item.put("orderId", params.getSessionId());
            // Uses the device's local time, in its default time zone and locale, taken on each
            // call.
            item.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            item.put("imgBase64", Base64.encodeToString(jpeg, Base64.NO_WRAP));
            item.put("userId", params.getPin());
            item.put("verifyResult", passed ? "1" : "0");
            item.put("ext", String.valueOf(sequence));
            JSONObject body = new JSONObject();
            body.put("deviceId", BiometricManager.getInstance().getCacheTokenByBizId(context, params.getBusinessId(), params.getPin()));
            body.put("businessId", params.getBusinessId());
            body.put("flowList", new JSONArray().put(item));
            body.put("deviceInfo", new JSONObject().put("deviceSN", "android_face"));
            // Uses client 17 with a null callback: the request runs on its own thread and its
            // result is dropped.
            JDCNHttpClient.getNetworkClient(17).startRequest(new JDCNHttpCaller.NetworkRequest.Builder()
                    .addHeader("Content-type", "application/json;charset=utf-8")
                    .setIsPost()
                    .setPostContent(body.toString())
                    .setUrl(UPLOAD_URL)
                    .build(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
