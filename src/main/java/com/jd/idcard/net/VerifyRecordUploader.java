/*
 * Posts one verification record carrying a supplied image string to the face gateway; the body is
 * not encrypted in this method. The record is the only element of flowList and sits beside a
 * deviceId taken from BiometricManager, the business id and a fixed deviceInfo. The score fields
 * are fixed at 0 and the result at "1", and the verify token fills both verifyId and orderId. The
 * request is asynchronous and the callback bodies are empty, so the caller gets no sign of success
 * or failure.
 */
package com.jd.idcard.net;

import android.content.Context;

import com.jd.idcard.entity.IDCardParams;
import com.selroza.risk.biometric.core.BiometricManager;
import com.selroza.risk.jdcn.common.network.httpclient.INetworkCallback;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于实人 提交图片的接口
 */
public class VerifyRecordUploader {
    /**
     * Unlike the other clients, the URL is an instance field on a different host, so an instance
     * is needed to call the method.
     */
    private final String uploadUrl = "https://facegw.example/record/uploadVerifyRecord";

    /**
     * 提交图片
     */
    public void uploadVerifyRecord(Context context, String data, IDCardParams idCardParams,
                                   String modelCode, int photoType) {
        // If any put throws, the error is logged and the request is still sent with the fields
        // added up to that point.
        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceId", BiometricManager.getInstance().getCacheTokenByBizId(context, "test", ""));
            obj.put("businessId", idCardParams.getBusinessId());
            JSONArray list = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("verifyId", idCardParams.getVerifyToken());
            item.put("createTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            item.put("algChannel", "jdjr");
            item.put("encryptionType", "AKS");
            // data is placed as given; no encoding or encryption happens in this method.
            item.put("imgBase64", data);
            item.put("userId", idCardParams.getPin());
            item.put("verifyScore", 0);
            item.put("verifyResult", "1");
            item.put("modelVersion", "1.0");// 这个也写死
            item.put("liveScore", 0);// 传默认值 0
            item.put("hackScore", 0);// 传默认值 0
            item.put("gammaScore", 0);// 传默认值 0
            item.put("phiScore", 0);// 传默认值 0
            item.put("thetaScore", 0);// 传默认值 0
            item.put("blurScore", 0);// 传默认值 0
            item.put("distance", 0);// 传默认值 0
            item.put("decisionCode", 0);// 传默认值 0
            // photoType travels as a string in ext; for example, 2 becomes "2".
            item.put("ext", String.valueOf(photoType));
            item.put("orderId", idCardParams.getVerifyToken());
            list.put(item);
            obj.put("flowList", list);
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("deviceSN", "android_idcard");
            obj.put("deviceInfo", deviceInfo);
        } catch (JSONException e) {
            JDCNLogUtils.e("idcard", "thumbnailUpload", e);
        }

        JDCNHttpCaller.NetworkRequest request = new JDCNHttpCaller.NetworkRequest.Builder()
                .setConnectionTimeout(10 * 1000)
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json;charset=utf-8")
                .setIsPost()
                .setRetryCount(1)
                .setThreadStrategy(17)
                .setPostContent(obj.toString())
                .setUrl(uploadUrl)
                .build();

        // Both callback methods have empty bodies, so network errors and responses are dropped.
        JDCNHttpClient.getNetworkClient(17)

                .startRequest(request, new INetworkCallback() {
                    @Override
                    public void networkError(int threadStrategy, int code, String message) {

                    }

                    @Override
                    public void networkResponse(int threadStrategy, Object response) {

                    }
                });
    }
}
