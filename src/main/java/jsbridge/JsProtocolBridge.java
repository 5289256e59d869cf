/*
 * Forwards a router call from web code to JsDispatcher. It takes the parameter string and Context
 * from IRouterParams, and if either is missing it answers at once with an error string. Otherwise
 * the dispatcher's result string is parsed as JSON and handed back through onCallBack.
 */
package jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jingdong.common.web.IRouterParams;

import jsbridge.dispatch.JsDispatcher;

import org.json.JSONObject;

public class JsProtocolBridge {

    public static void callProtocol(final IRouterParams params) {
        try {
            Log.d("", "Enter jdcnSqJsProtocolBridge!!!");
            if (null == params) return;
            String paramStr = params.getRouterParam();
            Context context = params.getContext();
            Log.d("", "jdcnSqJsProtocolBridge paramStr：" + paramStr);
            if (context == null || TextUtils.isEmpty(paramStr)) {
                params.onCallBack("context == null || paramStr == null");
                return;
            }
            JsDispatcher.dispatch(context, paramStr, new JsDispatcher.Callback() {
                @Override
                public void callback(String result) {
                    try {
                        Log.d("", "jdcnSqJsProtocolBridge callback：" + result);
                        // A result that is not valid JSON throws here, is printed, and no callback
                        // reaches params.
                        JSONObject jsonObject = new JSONObject(result);
                        params.onCallBack(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
