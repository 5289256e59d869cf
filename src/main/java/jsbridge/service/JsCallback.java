/*
 * Receives the JSON result that a JsService call produces.
 */
package jsbridge.service;

import org.json.JSONObject;

public interface JsCallback {
    void onResult(JSONObject result);
}
