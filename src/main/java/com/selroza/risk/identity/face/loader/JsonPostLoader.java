package com.selroza.risk.identity.face.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpCaller;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpClient;
import com.selroza.risk.jdcn.common.network.httpclient.JDCNHttpResponse;

import org.json.JSONObject;

/**
 * Posts one JSON body to the verify service off the main thread and keeps the result Bundle it
 * makes of the answer, so a restarted loader delivers it again.
 */
public abstract class JsonPostLoader extends AsyncTaskLoader<Bundle> {

    private final String url;
    private Bundle result;

    protected JsonPostLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    protected abstract JSONObject body() throws Exception;

    /** Puts what the answer says into result. */
    protected abstract void read(String answer, Bundle result) throws Exception;

    /** The result when no answer came. */
    protected Bundle noAnswer() {
        return new Bundle();
    }

    /** The request's own settings on top of the common ones. */
    protected JDCNHttpCaller.NetworkRequest.Builder request(JDCNHttpCaller.NetworkRequest.Builder builder) {
        return builder;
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
        Bundle bundle = noAnswer();
        try {
            JDCNHttpResponse response = JDCNHttpClient.getNetworkClient(17).startRequestSync(
                    request(new JDCNHttpCaller.NetworkRequest.Builder()
                            .setConnectionTimeout(10 * 1000)
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-type", "application/json;charset=utf-8")
                            .setIsPost()
                            .setPostContent(body().toString())
                            .setUrl(url))
                            .build());
            if (response.success()) {
                read(response.body(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result = bundle;
        return bundle;
    }
}
