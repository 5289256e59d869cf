/*
 * Builds and sends two asynchronous POST requests to the identify service: one submits
 * user-corrected ID card fields, the other submits a name and ID number for verification. Both
 * follow the same path. They fill an inner JSON object with app credentials, tokens, the session
 * id and the payload, encrypt its text with DataEncryptor, and wrap the ciphertext as "data" in an
 * outer object that repeats appName, appAuthorityKey and businessId in clear. The outer object is
 * posted as JSON. The outcome reaches the caller only through its INetworkCallback, and neither
 * method keeps state.
 */
package com.jd.idcard.net;

import android.content.Context;
import android.os.Build;

import com.jd.idcard.SessionProvider;
import com.jd.idcard.util.DataEncryptor;
import com.jd.idcard.entity.IDCardParams;
import com.selroza.risk.jdcn.common.network.httpclient.INetworkCallback;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交实名数据
 */
public final class IdCardAuthApi {

    /**
     * Both endpoint URLs are built from this base, so changing the host here moves both requests.
     */
    private static final String BASE_URL = "https://identify.example";
    private static final String AUTO_ID_AUTH_URL = BASE_URL + "/f/aksAutoIdAuth";
    private static final String SAVE_OCR_INFO_URL = BASE_URL + "/f/aksSaveModifiedOcrInfo";

    /**
     * Any failure while building the JSON or encrypting propagates out of this method instead of
     * being caught, so in that case no request is made.
     */
    public static void saveModifiedOcrInfo(Context context, IDCardParams idCardParams,
                                           String token, String name, String id, String nation,
                                           String sex, String address, String validDate,
                                           String issuingAuthority, INetworkCallback callback)
            throws Exception {
        JSONObject commonData = new JSONObject();
        commonData.put("appName", idCardParams.getAppName());
        commonData.put("appAuthorityKey", idCardParams.getAppAuthorityKey());
        commonData.put("businessId", idCardParams.getBusinessId());
        commonData.put("token", idCardParams.getVerifyToken());
        commonData.put("sessionId", SessionProvider.getSessionId());
        // Only the device model is reported, nested as its own object under deviceInfo.
        JSONObject deviceInfo = new JSONObject().put("model", Build.MODEL);
        commonData.put("deviceInfo", deviceInfo);
        commonData.put("idCard_Name", name);
        commonData.put("idCard_No", id);
        commonData.put("idCard_Nation", nation);
        commonData.put("idCard_Sex", sex);
        commonData.put("idCard_Addr", address);
        commonData.put("validDate", validDate);
        commonData.put("issuingAuthority", issuingAuthority);
        JSONObject jsonData = new JSONObject();
        // toString().getBytes() uses the platform default charset, which on Android is UTF-8,
        // matching the charset declared in the Content-type header.
        String cipherData = DataEncryptor.encrypt(context, commonData.toString().getBytes());
        jsonData.put("data", cipherData);
        jsonData.put("appName", idCardParams.getAppName());
        jsonData.put("appAuthorityKey", idCardParams.getAppAuthorityKey());
        jsonData.put("businessId", idCardParams.getBusinessId());
        // Only the connection timeout (10 seconds) and one retry are set here; read and write
        // timeouts are not set, unlike in IdCardRecognizer.
        JDCNHttpCaller.NetworkRequest request = new JDCNHttpCaller.NetworkRequest.Builder()
                .setConnectionTimeout(10 * 1000)
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json;charset=utf-8")
                .setIsPost()
                .setRetryCount(1)
                .setThreadStrategy(16)
                .setPostContent(jsonData.toString())
                .setUrl(SAVE_OCR_INFO_URL)
                .build();
        // Nothing is returned; the server's answer or the network error is handed to callback.
        JDCNHttpClient.getNetworkClient(17)
                .startRequest(request, callback);
    }

    /**
     * 提交实名认证
     */
    public static void autoIdAuth(Context context, String idCardToken, IDCardParams idCardParams,
                                  String utf8Name, String id, INetworkCallback callback)
            throws JSONException {
        // Unlike saveModifiedOcrInfo, this request also carries the user pin, the idCardToken and
        // fixed values for the verification type and strategy.
        JSONObject commonData = new JSONObject();
        JSONObject object = new JSONObject();
        object.put("IDP", "MP");// 这里永远是MP
        // faceData is sent as an empty array, so no face image travels with this request.
        JSONArray faceData = new JSONArray();
        commonData.put("appName", idCardParams.getAppName());
        commonData.put("appAuthorityKey", idCardParams.getAppAuthorityKey());
        commonData.put("businessId", idCardParams.getBusinessId());
        commonData.put("verifyBusinessType", "SIMPLE_VERIFY");
        // The SDK name and version are constants, the same values that IdCardOcrClient and
        // IdCardRecognizer send.
        commonData.put("faceSDKVersion", "1.5");
        commonData.put("faceSDK", "jdcn");
        commonData.put("faceData", faceData);
        commonData.put("verifyStrategy", object);
        commonData.put("name", utf8Name);
        commonData.put("idCard", id);
        commonData.put("idCardToken", idCardToken);
        commonData.put("pin", idCardParams.getPin());
        commonData.put("token", idCardParams.getVerifyToken());
        commonData.put("sessionId", SessionProvider.getSessionId());
        JSONObject jsonData = new JSONObject();
        String cipherData;
        // Unlike saveModifiedOcrInfo, an encryption failure is caught here, and the request still
        // goes out with an empty data field.
        try {
            cipherData = DataEncryptor.encrypt(context, commonData.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            cipherData = "";
        }
        jsonData.put("data", cipherData);
        jsonData.put("appName", idCardParams.getAppName());
        jsonData.put("appAuthorityKey", idCardParams.getAppAuthorityKey());
        jsonData.put("businessId", idCardParams.getBusinessId());
        JDCNHttpCaller.NetworkRequest request = new JDCNHttpCaller.NetworkRequest.Builder()
                .setConnectionTimeout(10 * 1000)
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json;charset=utf-8")
                .setIsPost()
                .setRetryCount(1)
                .setThreadStrategy(16)
                .setPostContent(jsonData.toString())
                .setUrl(AUTO_ID_AUTH_URL)
                .build();
        JDCNHttpClient.getNetworkClient(17).startRequest(request, callback);
    }
}
