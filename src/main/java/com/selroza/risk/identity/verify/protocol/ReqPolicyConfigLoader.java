package com.selroza.risk.identity.verify.protocol;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.selroza.risk.identity.face.bean.PolicyConfigForServer;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpResponse;

import org.json.JSONObject;

/**
 * Asks the verify service for the verification policy. The result Bundle holds the server "code"
 * (-1 when no answer came) and, when the answer has data, "policy_config".
 */
public class ReqPolicyConfigLoader extends AsyncTaskLoader<Bundle> {

    private static final String POLICY_URL = "https://identify.example/f/aksPolicyConfig";

    private final Bundle args;
    private Bundle result;

    public ReqPolicyConfigLoader(Context context, Bundle args) {
        super(context);
        this.args = args == null ? new Bundle() : args;
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public Bundle loadInBackground() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", -1);
        try {
            JSONObject body = new JSONObject();
            for (String key : new String[]{"appName", "appAuthorityKey", "businessId", "verifyToken", "pin"}) {
                body.put(key, args.getString(key, ""));
            }
            body.put("sessionId", IdentityVerityEngine.getInstance().getIdentitySdkParams().getSessionId());
            JDCNHttpResponse response = JDCNHttpClient.getNetworkClient(17).startRequestSync(
                    new JDCNHttpCaller.NetworkRequest.Builder()
                            .setConnectionTimeout(10 * 1000)
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-type", "application/json;charset=utf-8")
                            .setIsPost()
                            .setRetryCount(1)
                            .setPostContent(body.toString())
                            .setUrl(POLICY_URL)
                            .build());
            if (response.success()) {
                JSONObject root = new JSONObject(response.body());
                bundle.putInt("code", root.optInt("code", -1));
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    bundle.putSerializable("policy_config", new Gson().fromJson(data.toString(), PolicyConfigForServer.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = bundle;
        return bundle;
    }
}
