/*
 * Decides whether a URL belongs to one gateway path pattern and builds the request body map.
 * buildEncryptParams sets "channelEncrypt" to "1" or "0" and puts in "bodyEncrypt" either the
 * encrypted payload or the original JSON. Encryption is tried only for a logged-in client. A
 * failed attempt falls back to the plain JSON and records an event with the returned status.
 */
package app.net.encrypt;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.wangyin.platform.CryptoUtils;

import app.net.facade.ClientHub;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EncryptedBodyBuilder {
    public static boolean isTargetUrl(String url) {
        if (url == null || url.equals("")) {
            return false;
        }
        try {
            // The leading slash leaves index 0 empty, so "/gw/generic/x/newna/y" splits to ["",
            // "gw", "generic", "x", "newna", "y"]. Segment 3 is not checked, and split drops
            // trailing empty segments.
            String[] pathArr = new URL(url).getPath().split("/");
            if (pathArr != null && pathArr.length >= 5) {
                String appCode = pathArr[1];
                String apiName = pathArr[2];
                String version = pathArr[4];
                if (!"gw".equals(appCode) || !"generic".equals(apiName) || !"newna".equals(version)) {
                    return false;
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            // A malformed URL makes the URL constructor throw, and such a URL counts as not a
            // target.
            return false;
        }
    }

    public static Map<String, Object> buildEncryptParams(Context context, String bizParamJson, String url) {
        boolean encryptSucceeded;
        Map<String, Object> encryptBody = new HashMap();
        boolean needEncrypt = ClientHub.isLoggedIn(context);
        Map<String, Object> jaClientParam = new HashMap();
        if (url != null) {
            jaClientParam.put("url", url);
        }
        String matidString;
        if (needEncrypt) {
            // The url, when given, goes into this event and again into the failure event below.
            ClientHub.recordEventFull(context, "RequestUtils", "jiami1001", JSON.toJSONString(jaClientParam));
            matidString = null;
            byte[] matidAndBody = CryptoUtils.newInstance(context).encodeDataToServer(bizParamJson, System.currentTimeMillis());
            // The first five bytes hold the status code; "00000" means the body was encrypted.
            if (matidAndBody != null) {
                // A result shorter than five bytes is copied whole, so "123" gives status "123"
                // and then fails the "00000" check.
                matidString = new String(Arrays.copyOfRange(matidAndBody, 0, matidAndBody.length >= 5 ? 5 : matidAndBody.length));
            }
            String cipherBody;
            if (matidString == null || !matidString.equals("00000")) {
                encryptSucceeded = false;
                cipherBody = null;
            } else {
                encryptSucceeded = true;
                // Everything after the five status bytes is the cipher body, decoded with the
                // default charset; for example, "00000ABC" yields "ABC".
                cipherBody = new String(Arrays.copyOfRange(matidAndBody, matidAndBody.length < 5 ? matidAndBody.length : 5, matidAndBody.length));
            }
            encryptBody.put("channelEncrypt", encryptSucceeded ? "1" : "0");
            if (encryptSucceeded) {
                encryptBody.put("bodyEncrypt", cipherBody);
            } else {
                encryptBody.put("bodyEncrypt", bizParamJson);
                if (matidString != null) {
                    jaClientParam.put("matid", matidString);
                } else {
                    jaClientParam.put("matid", "");
                }
                jaClientParam.put("matid", matidString != null ? matidString : "");
                // A null result from the encoder is recorded with an empty status.
                ClientHub.recordEventFull(context, "RequestUtils", "jiami1002", JSON.toJSONString(jaClientParam));
            }
            return encryptBody;
        } else {
            encryptBody.put("channelEncrypt", "0");
            encryptBody.put("bodyEncrypt", bizParamJson);
            return encryptBody;
        }
    }
}
