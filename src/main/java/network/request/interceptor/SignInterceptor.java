/*
 * SignInterceptor replaces the body parameters with a signed envelope. It serializes the current
 * body parameters and encrypts them as reqData. It then copies the common-field snapshot from the
 * Map tag, adds the common fields again, an access key and a digest of the access key and reqData
 * made with the device secret. The tag must already be present, which CommonParamsInterceptor sets
 * up.
 */
package network.request.interceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import app.net.facade.ClientConstants;
import app.net.facade.ClientHub;
import app.net.interceptor.BaseRequestInterceptor;

public class SignInterceptor extends BaseRequestInterceptor {

    @Override
    public int priority() {
        return 400;
    }

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) throws Exception {
        Gson gson = new GsonBuilder().create();
        // Serializes every body parameter, including URL parameters and sugarRush, to form the
        // payload that is encrypted.
        String rawRequestBody = gson.toJson(rawRequest.bodyParams, rawRequest.bodyParams.getClass());
        Map<String, Object> encrypt = new HashMap<>();
        // putAll on a missing tag would throw, so a request that skipped CommonParamsInterceptor
        // fails here.
        encrypt.putAll((Map<? extends String, ?>) rawRequest.tag(Map.class));
        encrypt.put("version", rawRequest.bodyParams.get("version"));
        encrypt.put("clientType", rawRequest.bodyParams.get("clientType"));
        encrypt.put("deviceId", rawRequest.bodyParams.get("deviceId"));
        // The token is read fresh from ClientHub rather than from the body parameters.
        encrypt.put("token_eid", app.net.facade.ClientHub.getToken());
        encrypt.put("andr_id", rawRequest.bodyParams.get("andr_id"));
        encrypt.put("oa_id", rawRequest.bodyParams.get("oa_id"));
        encrypt.put("clientVersion", rawRequest.bodyParams.get("clientVersion"));
        encrypt.put("a2", rawRequest.bodyParams.get("a2"));
        encrypt.put("pin", rawRequest.bodyParams.get("pin"));
        encrypt.put("src", rawRequest.bodyParams.get("src"));
        encrypt.put("deviceInfo", rawRequest.bodyParams.get("deviceInfo"));
        encrypt.put("sPoint", rawRequest.bodyParams.get("sPoint"));
        encrypt.put("sign", rawRequest.bodyParams.get("sign"));
        String accessKey = app.net.facade.ClientHub.getAccessKey();
        encrypt.put("accessKey", accessKey);
        String reqData = app.file.util.StringCipher.encrypt(rawRequestBody, app.net.facade.ClientHub.getSignKey());
        encrypt.put("reqData", reqData);
        String deviceSecret = ClientHub.getDeviceSecret(context);
        // The signature input is accessKey, reqData and underscores, digested with the device
        // secret, so a change to either value changes the signature.
        String md5 = app.file.util.Md5Util.md5Hex(accessKey + "_" + reqData + "_", deviceSecret);
        encrypt.put("signature", md5);
        encrypt.put("timestamp", "1901-01-01");

        // Clearing first leaves only the envelope fields, so the plain parameters are sent only
        // inside reqData.
        ApiRequest.Builder builder = rawRequest.newBuilder()
                .clearBodyParams()
                .putBodyParams(encrypt);
        ClientHub.logMessage(ClientConstants.LOG_TAG, builder.originalUrl + " 加密之后参数：" + builder.bodyParams.keySet());
        return builder.build();
    }
}
