/*
 * Uploads an ID card image and gets back an idCardToken together with the server's verdict on the
 * card type. recognize first encrypts the image bytes with ScopedEncryptor. requestIdCard then
 * places that ciphertext as faceData in an inner JSON object, encrypts the whole object again with
 * DataEncryptor, and posts it while waiting for the reply. recognize turns the HTTP status and
 * reply body into an IdCardResult, reporting problems through status, errorCode and message rather
 * than exceptions. Even a success reply is checked for the card type before the token is accepted.
 */
package com.jd.idcard.net;

import android.content.Context;
import android.text.TextUtils;

import com.jd.idcard.SessionProvider;
import com.jd.idcard.util.DataEncryptor;
import com.jd.idcard.util.ScopedEncryptor;
import com.jd.idcard.entity.IDCardParams;
import com.jd.idcard.entity.IdCardResult;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpResponse;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上送证件图片，得到ID Card Token
 */
public class IdCardRecognizer {

    private static final String BASE_URL = "https://identify.example";
    private static final String ID_CARD_URL = BASE_URL + "/f/aksIdCard";

    /**
     * Unlike the other requests in this package, this one also sets read and write timeouts of 10
     * and 15 seconds, and it returns the response directly instead of taking a callback.
     */
    private JDCNHttpResponse requestIdCard(Context context, String idCard, IDCardParams params, boolean downLevelA)
            throws JSONException {
        JDCNLogUtils.d("gggl", "防伪 downgrade = " + downLevelA);
        JSONObject commonData = new JSONObject();
        commonData.put("appName", params.getAppName());
        commonData.put("appAuthorityKey", params.getAppAuthorityKey());
        commonData.put("businessId", params.getBusinessId());
        commonData.put("verifyBusinessType", params.getVerifyBusinessType());
        commonData.put("pin",params.getPin());
        commonData.put("faceSDKVersion", "1.5");
        commonData.put("faceSDK", "jdcn");
        commonData.put("faceData", idCard);
        commonData.put("token", params.getVerifyToken());
        commonData.put("sessionId", SessionProvider.getSessionId());
        JSONObject extra = new JSONObject();
        // The flag is sent as the string "true" or "false", not as a JSON boolean.
        extra.put("idcardDetectSdkDowngraded", String.valueOf(downLevelA));
        commonData.put("extra", extra);
        JSONObject jsonData = new JSONObject();
        String cipherData;
        try {
            cipherData = DataEncryptor.encrypt(context, commonData.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            cipherData = "";
        }
        jsonData.put("data", cipherData);
        jsonData.put("appName", params.getAppName());
        jsonData.put("appAuthorityKey", params.getAppAuthorityKey());
        jsonData.put("businessId", params.getBusinessId());
        JDCNHttpCaller.NetworkRequest request = new JDCNHttpCaller.NetworkRequest.Builder()
                .setConnectionTimeout(10 * 1000)
                .setReadTimeout(10 * 1000)
                .setWriteTimeout(15 * 1000)
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json;charset=utf-8")
                .setIsPost()
                .setRetryCount(1)
                .setPostContent(jsonData.toString())
                .setUrl(ID_CARD_URL)
                .build();
        return JDCNHttpClient.getNetworkClient(17).startRequestSync(request);
    }

    /**
     * 上送证件图片，返回识别结果及ID Card Token
     */
    public IdCardResult recognize(Context context, byte[] idCard, IDCardParams params, int idCardSide,
                                  boolean downLevelA) {
        String encryptedCard = null;
        try {
            // Any encryption exception is dropped here; the empty check below then ends the call.
            encryptedCard = ScopedEncryptor.encrypt(context, "IDP", idCard);
        } catch (Exception ignored) {
        }
        IdCardResult result = new IdCardResult();
        result.side = idCardSide;
        result.status = -1;
        // A null or empty ciphertext returns status -1 with no errorCode set and no request sent.
        if (TextUtils.isEmpty(encryptedCard)) {
            return result;
        }
        JDCNHttpResponse httpResponse;
        try {
            httpResponse = requestIdCard(context, encryptedCard, params, downLevelA);
        } catch (JSONException e) {
            // A JSONException while building the request gives status -2, and nothing is sent.
            result.status = -2;
            return result;
        }
        if (!httpResponse.success()) {
            // As in IdCardOcrClient, only codes above 500 become 10003. For example, 503 gives
            // 10003 and 500 gives 10002; both cases get status -1.
            if (httpResponse.code() > 500) {
                result.errorCode = 10003;
            } else {
                result.errorCode = 10002;
            }
            result.status = -1;
            return result;
        }
        try {
            JSONObject root = new JSONObject(httpResponse.body());
            // optString yields an empty string when code is missing, so parseInt throws and the
            // catch below sets status -5; a code sent as the string "0" or as the number 0 parses
            // the same way.
            int serverCode = Integer.parseInt(root.optString("code"));
            result.errorCode = serverCode;
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                // verifyId is copied before the code is checked, so every outcome after parsing
                // keeps it.
                result.verifyId = data.optString("verifyId");
            }
            // 图片实名认证返回成功
            if (0 == serverCode) {
                if (data != null) {
                    String cardTypeName = data.optString("cardTypeName");
                    String showMessage = data.optString("showMessage");
                    // Two card types are rejected with status -4 and code 10004 even though the
                    // server code is 0. Any other type, including an absent one (read as an empty
                    // string), is accepted and its idCardToken stored.
                    if (TextUtils.equals("other_card", cardTypeName)) {
                        result.status = -4;
                        result.message = "非身份证，请重新扫描";
                        result.errorCode = 10004;
                    } else if (TextUtils.equals("not_card", cardTypeName)) {
                        result.status = -4;
                        result.message = "非有效证件，请重新扫描";
                        result.errorCode = 10004;
                    } else {
                        result.status = 0;
                        result.idCardToken = data.optString("idCardToken");
                        result.message = showMessage;
                    }
                    // rawJson is kept for all three card-type outcomes, but only when code is 0
                    // and data is present.
                    result.rawJson = root;
                    return result;
                } else {
                    // A code of 0 without a data object is treated as a server fault, with status
                    // -3 and code 10003.
                    result.status = -3;
                    result.errorCode = 10003;
                    result.message = "哎呀，系统开小差啦";
                    return result;
                }
            } else {
                String message = "";
                if (data != null) {
                    message = data.optString("showMessage");
                }
                // For a non-zero code, errorCode keeps the server's value, and the message comes
                // from showMessage or, when that is empty, the fixed fallback text.
                result.status = -4;
                result.message = TextUtils.isEmpty(message) ? "哎呀，系统开小差啦" : message;
                return result;
            }
        } catch (JSONException | NumberFormatException e) {
            // Reached when the body is not a JSON object or its code is not a number.
            result.status = -5;
            result.errorCode = 10003;
            result.message = "哎呀，系统开小差啦";
            return result;
        }
    }

}
