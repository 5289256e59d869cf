/*
 * Routes bridge calls from web pages to named JsService handlers kept in a static concurrent map
 * that every caller shares. dispatch parses the parameter string, looks up the handler by its
 * "service" field, and turns the handler's JSONObject result back into a string for the Callback.
 * A parse failure or an unknown name is answered at once with an error object, and the handler is
 * not called.
 */
package jsbridge.dispatch;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jsbridge.service.JsCallback;
import jsbridge.service.JsService;

/**
 * 把 H5 的协议参数 {"service": 名称, ...} 交给注册的 JsService，结果 JSON 经 Callback 返回
 */
public class JsDispatcher {

    public interface Callback {
        void callback(String result);
    }

    private static final Map<String, JsService> services = new ConcurrentHashMap<>();

    /**
     * Registering under a name that is already present replaces the earlier service.
     */
    public static void register(String name, JsService service) {
        services.put(name, service);
    }

    public static void unregister(String name) {
        services.remove(name);
    }

    public static void dispatch(Context context, String param, final Callback callback) {
        JSONObject json;
        try {
            json = new JSONObject(param);
        } catch (JSONException e) {
            callback.callback(error("bad param: " + e.getMessage()));
            return;
        }
        // optString gives "" when the field is missing, so a request without a name ends in the
        // reply "no service: ".
        String name = json.optString("service");
        JsService service = services.get(name);
        if (service == null) {
            callback.callback(error("no service: " + name));
            return;
        }
        service.serviceCall(context, json, new JsCallback() {
            @Override
            public void onResult(JSONObject result) {
                // String.valueOf yields the text "null" if the service reports a null result.
                callback.callback(String.valueOf(result));
            }
        });
    }

    /**
     * Builds the error reply, for example {"code":-1,"msg":"no service: foo"}; the catch is there
     * only because put declares the checked JSONException.
     */
    private static String error(String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", -1);
            result.put("msg", message);
        } catch (JSONException ignore) {
        }
        return result.toString();
    }
}
