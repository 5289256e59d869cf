/*
 * Builds the verify request body from the caller's parameters and the images held in
 * IntentMemoryData's static fields, and posts it through JsonPostLoader with a longer read time.
 * The answer is turned into an IdentityResultIn. body() reads whatever IntentMemoryData holds when
 * it runs, so the face and action images have to be in place before the body is built.
 */
package com.selroza.risk.identity.face.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.google.gson.Gson;
import com.selroza.risk.identity.face.bean.IdentityResultIn;
import com.selroza.risk.identity.face.bean.IdentitySdkParams;
import com.selroza.risk.identity.face.bean.IntentMemoryData;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends the face check's images to the verify service; the result Bundle holds the answer under
 * "resultDecrypt" (absent when the request or its answer failed).
 */
public class RequestVerifyLoader extends JsonPostLoader {

    private static final String VERIFY_URL = "https://identify.example/f/aksFaceVerify";

    private final IdentitySdkParams params;

    public RequestVerifyLoader(Context context, IdentitySdkParams params) {
        super(context, VERIFY_URL);
        this.params = params;
    }

    @Override
    protected JSONObject body() throws Exception {
        JSONObject body = new JSONObject();
        body.put("appName", params.getAppName());
        body.put("appAuthorityKey", params.getAppAuthorityKey());
        body.put("businessId", params.getBusinessId());
        body.put("token", params.getVerifyToken());
        body.put("pin", params.getPin());
        body.put("sessionId", params.getSessionId());
        body.put("idCardToken", params.getIdCardToken());
        body.put("nolight", params.isNolight());
        // Each image list becomes a JSON array of Base64 strings, and an empty list sends [].
        // images() iterates the list directly, so the list must not be null.
        body.put("faceData", images(IntentMemoryData.getVerityFaceImgs()));
        body.put("actionData", images(IntentMemoryData.getFaceActivityImgs()));
        if (IntentMemoryData.resizeImg != null) {
            body.put("resizeImg", Base64.encodeToString(IntentMemoryData.resizeImg, Base64.NO_WRAP));
        }
        // securityCode is held as bytes and sent as their UTF-8 text, not as Base64 like the
        // images.
        if (IntentMemoryData.securityCode != null) {
            body.put("securityCode", new String(IntentMemoryData.securityCode, "UTF-8"));
        }
        return body;
    }

    @Override
    protected JDCNHttpCaller.NetworkRequest.Builder request(JDCNHttpCaller.NetworkRequest.Builder builder) {
        // Raises only the read time, from the builder's 10 s default to 15 s; the connect and
        // write times keep their 10 s.
        return builder.setReadTimeout(15 * 1000);
    }

    @Override
    protected void read(String answer, Bundle result) {
        // Gson maps the whole answer onto IdentityResultIn. Malformed JSON throws from here, and
        // an empty answer puts null under the key.
        result.putSerializable("resultDecrypt", new Gson().fromJson(answer, IdentityResultIn.class));
    }

    private static JSONArray images(List<byte[]> images) {
        JSONArray array = new JSONArray();
        for (byte[] image : images) {
            // NO_WRAP keeps each Base64 string on one line, so no newlines end up inside the JSON
            // values.
            array.put(Base64.encodeToString(image, Base64.NO_WRAP));
        }
        return array;
    }
}
