/*
 * Posts the five caller parameters and the current session id, retrying once after a failed
 * connection. The answer's code and data object are parsed into the result Bundle.
 */
package com.selroza.risk.identity.verify.protocol;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.face.loader.JsonPostLoader;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;

import org.json.JSONObject;

/**
 * Asks the verify service for the verification policy. The result Bundle holds the server "code"
 * (-1 when no answer came) and, when the answer has data, "policy_config".
 */
public class ReqPolicyConfigLoader extends JsonPostLoader {

    private static final String POLICY_URL = "https://identify.example/f/aksPolicyConfig";

    private final Bundle args;

    public ReqPolicyConfigLoader(Context context, Bundle args) {
        super(context, POLICY_URL);
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    protected JSONObject body() throws Exception {
        JSONObject body = new JSONObject();
        // Missing keys are sent as empty strings rather than left out.
        for (String key : new String[]{"appName", "appAuthorityKey", "businessId", "verifyToken", "pin"}) {
            body.put(key, args.getString(key, ""));
        }
        // Needs IdentityVerityEngine.checkIdentityVerity to have run first. Before that,
        // getIdentitySdkParams returns null and this line throws.
        body.put("sessionId", IdentityVerityEngine.getInstance().getIdentitySdkParams().getSessionId());
        return body;
    }

    @Override
    protected JDCNHttpCaller.NetworkRequest.Builder request(JDCNHttpCaller.NetworkRequest.Builder builder) {
        // One retry gives up to two attempts. Only connection failures count, because
        // JDCNHttpClient returns any HTTP answer at once.
        return builder.setRetryCount(1);
    }

    @Override
    protected Bundle noAnswer() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", -1);
        return bundle;
    }

    @Override
    protected void read(String answer, Bundle result) throws Exception {
        JSONObject root = new JSONObject(answer);
        // An answer without a code reads as -1, the same as no answer. A body that is not a JSON
        // object throws JSONException here.
        result.putInt("code", root.optInt("code", -1));
        JSONObject data = root.optJSONObject("data");
        // Without a data object, the Bundle carries only the code.
        if (data != null) {
            result.putSerializable("policy_config", new Gson().fromJson(data.toString(), PolicyConfigForServer.class));
        }
    }
}
