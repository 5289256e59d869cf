/*
 * Saves a successful gateway response's JSON to a cache file kept per process. The file name is a
 * hash of the original URL, the user pin and a fixed suffix, and the same hash is the key that
 * encrypts the stored text. Any failure while writing is only printed, and the response always
 * passes on unchanged.
 */
package app.network.gateway.interceptor;

import android.text.TextUtils;

import java.io.File;

import app.net.encrypt.UrlHashHelper;
import app.file.util.FileUtils;
import app.file.util.StringCipher;
import app.net.facade.ClientHub;
import app.net.interceptor.BaseResponseInterceptor;

/**
 * 写入缓存拦截器
 */
public class CacheWriteInterceptor extends BaseResponseInterceptor<GatewayResponse> {
    @Override
    protected GatewayResponse transformResponse(GatewayResponse response) throws Exception {

        if (response == null){
            return null;
        }

        String url = response.request().getOriginalUrl();
        String json_string = response.getBean().getJsonString();

        //写入缓存
        if (TextUtils.isEmpty(url)
                || TextUtils.isEmpty(json_string)
                || response.getBean().getResultCode() != 0) {
            // Reached for an empty URL, an empty JSON string or a nonzero result code; such
            // responses are never written to the cache.
            return response;
        }

        ClientHub.logHttp(url + " write cache starting~~");

        try {
            // For example, the URL followed by the pin and "_json_string" is hashed once, and that
            // single hash both names the file and keys the cipher.
            String cache_key_sub =  (url + ClientHub.getPin() + "_json_string");
            cache_key_sub = UrlHashHelper.hashUrl(cache_key_sub);
            String path = ClientHub.getCachePath(context) + ClientHub.getProcessName(context) + File.separator + cache_key_sub;
            FileUtils.writeBytesToFile(path, StringCipher.encrypt(json_string, cache_key_sub).getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public int priority() {
        return 600;
    }
}
