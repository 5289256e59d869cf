/*
 * Handles a JSON request with a Context and answers through a JsCallback.
 */
package jsbridge.service;

import android.content.Context;

import org.json.JSONObject;

public interface JsService {
    void serviceCall(Context context, JSONObject jsonObject, JsCallback callback);
}
