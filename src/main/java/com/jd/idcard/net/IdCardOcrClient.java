/*
 * Asks the identify service to read ID card fields for an idCardToken and turns the reply into an
 * OcrResult. requestOcr builds the encrypted request in the same way as the other clients in this
 * package, but it waits for the reply and returns the raw response. recognizeOcr calls it and maps
 * HTTP failure, server error codes, missing data and card checks onto the result's status, code
 * and message, returning the object instead of throwing. For side 1 it also compares the ID number
 * that was read with the one the caller supplied; for any other side it rejects a card marked
 * overdue.
 */
package com.jd.idcard.net;

import android.content.Context;
import android.text.TextUtils;

import com.jd.idcard.util.DataEncryptor;
import com.jd.idcard.entity.IDCardParams;
import com.jd.idcard.entity.OcrResult;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpResponse;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据ID Card Token 反查ocrInfo
 */
public class IdCardOcrClient {

    private static final String BASE_URL = "https://identify.example";
    private static final String OCR_URL = BASE_URL + "/f/aksIdCardOCR";

    public static JDCNHttpResponse requestOcr(Context context, String idCardToken,
                                              IDCardParams params, String idImageType, boolean downLevelA)
            throws JSONException {

        JSONObject commonData = new JSONObject();

        commonData.put("appName", params.getAppName());
        commonData.put("appAuthorityKey", params.getAppAuthorityKey());
        commonData.put("businessId", params.getBusinessId());
        commonData.put("verifyBusinessType", params.getVerifyBusinessType());
        commonData.put("pin",params.getPin());
        commonData.put("faceSDKVersion", "1.5");
        commonData.put("faceSDK", "jdcn");
        // The idCardToken argument is the token from IdCardRecognizer, not image data.
        commonData.put("idCardToken", idCardToken);
        commonData.put("idImageType", idImageType);
        commonData.put("token", params.getVerifyToken());
        // The session id here comes from the params' identity UUID, whereas the other requests in
        // this package read SessionProvider.
        commonData.put("sessionId", params.getIdentitySDKUUID());

        JSONObject jsonData = new JSONObject();

        // Starts as an empty string, so if encryption throws, the request is still sent with an
        // empty data field.
        String cipherData = "";
        try {
            cipherData = DataEncryptor.encrypt(context, commonData.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        jsonData.put("data", cipherData);
        jsonData.put("appName", params.getAppName());
        jsonData.put("appAuthorityKey", params.getAppAuthorityKey());
        jsonData.put("businessId", params.getBusinessId());

        JDCNHttpCaller.NetworkRequest request = new JDCNHttpCaller.NetworkRequest.Builder()
                .setConnectionTimeout(10 * 1000)
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json;charset=utf-8")
                .setIsPost()
                .setRetryCount(1)
                .setPostContent(jsonData.toString())
                .setUrl(OCR_URL)
                .build();

        // Returns the response object itself, so the caller waits for the server and has to check
        // success() before reading the body.
        return JDCNHttpClient.getNetworkClient(17).startRequestSync(request);
    }


    /**
     * 上送图片的ID Card Token，返回解析到的ocrInfo
     */
    public OcrResult recognizeOcr(Context context, String idCardToken, IDCardParams params, int idCardSide,
                                  boolean downLevelA) {

        OcrResult result = new OcrResult();
        // The side number is also sent to the server as the idImageType string; for example, side
        // 1 becomes "1".
        result.side = idCardSide;
        result.status = -1;

        try {
            JDCNLogUtils.d("gggl", "开始服务器OCR");
            JDCNHttpResponse ocrHttpResponse =
                    requestOcr(context, idCardToken, params, String.valueOf(result.side),
                            downLevelA);

            // 响应中含证件信息，只记录状态码
            JDCNLogUtils.d("gggl", "服务器OCR返回 " + ocrHttpResponse.code());

            if (!ocrHttpResponse.success()) {
                result.status = -5;
                // Only codes above 500 map to 10003. For example, 502 gives 10003, while 500 or
                // 404 gives 10002; both cases get status -5.
                if (ocrHttpResponse.code() > 500) {
                    result.code = 10003;
                    return result;
                }
                result.code = 10002;
                return result;
            }

            JSONObject ocrResultJson = new JSONObject(ocrHttpResponse.body());
            // optInt returns 0 when code is absent or not numeric, so such a body continues down
            // the success path.
            int code = ocrResultJson.optInt("code");
            result.code = code;

            JSONObject data = ocrResultJson.optJSONObject("data");

            if (data != null) {
                // verifyId is copied before the code check, so error results keep it too.
                result.verifyId = data.optString("verifyId");
            }

            if (0 != code) {
                result.status = -4;
                String showMessage = "";
                if (data != null) {
                    showMessage = data.optString("showMessage");
                }
                // The fixed fallback text is used when data is missing or its showMessage is
                // empty.
                result.message = TextUtils.isEmpty(showMessage) ? "哎呀，系统开小差啦" : showMessage;
                return result;

            }

            if (data != null) {
                // Side 1 reads idCardOcrInfo, and any other side value reads idCardBackInfo.
                if (1 == idCardSide) {
                    result.info = data.optJSONObject("idCardOcrInfo");
                } else {
                    result.info = data.optJSONObject("idCardBackInfo");
                }
                // rawJson is set only on this branch, that is, when code is 0 and data is present.
                result.rawJson = ocrResultJson;
                //为空则识别异常
                if (result.info == null) {
                    result.status = -6;
                    return result;
                }
                //未成功识别到身份证信息
                if (!result.info.optBoolean("result", false)) {
                    result.message = idCardSide == 1 ? "人像面识别失败" : "国徽面识别失败";
                    result.code = 10005;
                    result.status = -4;
                    return result;
                }

                if (1 == idCardSide) {
                    // getString throws if idCard_No is absent, which lands in the catch below as
                    // status -2. The check passes when the numbers match or when the caller
                    // supplied no number to compare against.
                    if (TextUtils.equals(result.info.getString("idCard_No"),
                            params.getIdCard_No()) ||
                            TextUtils.isEmpty(params.getIdCard_No())) {
                        result.status = 0;
                        return result;
                    }
                    result.status = -4;
                    String name = !TextUtils.isEmpty(params.getIdCard_Name()) ?
                            params.getIdCard_Name().substring(0, 1) : "";

                    result.message =
                            "请确保是" + name + "xx本人的证件";
                    return result;
                }

                // optBoolean gives false when isOverdue is missing, so such a back side is
                // accepted with status 0.
                result.overdue = result.info.optBoolean("isOverdue");

                if (!result.overdue) {
                    result.status = 0;
                    return result;
                }

                result.status = -4;
                result.message = "很遗憾，证件已失效";
                return result;
            }

            // Reached when code is 0 but the reply has no data object.
            result.status = -3;
            result.code = 10003;
            return result;

        } catch (JSONException e) {
            // Covers a body that is not a JSON object and a missing idCard_No on side 1; the code
            // stays 10003 in both cases.
            result.status = -2;
            result.code = 10003;
        }
        return result;
    }
}
