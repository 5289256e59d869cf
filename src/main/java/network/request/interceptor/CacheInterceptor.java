/*
 * CacheInterceptor looks for a locally cached response to a request and, when one exists, decrypts
 * it, parses it to the type the callback expects and hands it to the callback's response handler.
 * The request itself always goes on unchanged, so the network call still happens after the cached
 * data is delivered.
 */
package network.request.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;

import java.io.File;

import app.net.interceptor.BaseRequestInterceptor;

public class CacheInterceptor extends BaseRequestInterceptor {

    @Override
    public int priority() {
        return 100;
    }

    @Override
    protected ApiRequest requestInterceptor(ApiRequest rawRequest) throws Exception {
        try {
            GatewayResponseCallback gwUrlCallback = getCallback();
            if (gwUrlCallback == null) {
                return rawRequest;
            }
            if (TextUtils.isEmpty(rawRequest.getOriginalUrl())) {
                return rawRequest;
            }
            // 读取本地缓存的接口数据并回调给调用方
            String key = app.net.encrypt.UrlHashHelper.hashUrl(rawRequest.getOriginalUrl() + app.net.facade.ClientHub.getPin() + "_json_string");
            String resultFilePath = app.net.facade.ClientHub.getCachePath(context) + app.net.facade.ClientHub.getProcessName(context) + File.separator  + key;
            String resultJson = app.file.util.FileUtils.readFileBytesAsString(resultFilePath);
            if (TextUtils.isEmpty(resultJson)) {
                return rawRequest;
            }
            // The same hashed key is used as the decryption key for the stored text.
            resultJson = app.file.util.StringCipher.decrypt(resultJson, key);
            Gson gson = new Gson();
            Object resultData = gson.fromJson(resultJson, gwUrlCallback.getType());
            gwUrlCallback.getJRGateWayResponseHandler().onCacheResponse(resultJson, resultData);
        } catch (Throwable e) {
        }
        return rawRequest;
    }
}
