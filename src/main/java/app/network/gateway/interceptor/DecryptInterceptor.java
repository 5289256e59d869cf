/*
 * Undoes channel encryption when the bean's channelEncrypt flag is 1 and raw data is present. The
 * payload is decoded through CryptoUtils, and its first five bytes are a status prefix. Only the
 * prefix "00000" lets the bytes after it replace the data. Otherwise the raw data is kept, and an
 * event is recorded with the request URL and the prefix, or an empty prefix when decoding returned
 * null. Either way, raw data and JSON string are both set to the result.
 */
package app.network.gateway.interceptor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;
import com.wangyin.platform.CryptoUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.net.facade.ClientHub;
import app.net.interceptor.BaseResponseInterceptor;

public class DecryptInterceptor extends BaseResponseInterceptor<GatewayResponse> {
    @Override
    protected GatewayResponse transformResponse(GatewayResponse response) throws Exception {

        if (response == null) {
            return null;
        }

        GateWayResultBean bean = response.getBean();

        if (bean == null) {
            return null;
        }

        String json_string = bean.getRawData();

        if (bean.getChannelEncrypt() == 1 && !TextUtils.isEmpty(json_string)) {

            String mid = null;
            CryptoUtils rgmcCrypto = CryptoUtils.newInstance(context.getApplicationContext());
            byte[] decoded = rgmcCrypto.decodeDataFromServer(json_string);
            //前5个字节为结果码，为"00000"时取其后的数据
            if (decoded != null) {
                // Takes at most five bytes, so a payload shorter than five yields a shorter
                // prefix, which can never equal "00000".
                mid = new String(Arrays.copyOfRange(decoded, 0, decoded.length >= 5 ? 5 : decoded.length));
            }
            if (mid != null && mid.equals("00000")) {
                // Example: decoded bytes "00000{...}" leave "{...}" as the new data.
                json_string = (new String(Arrays.copyOfRange(decoded, decoded.length < 5 ? decoded.length : 5, decoded.length)));
            } else {
                //1003 解密异常
                json_string = bean.getRawData();

                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(response.request().getUrl())) {
                    params.put("url", response.request().getUrl());
                }

                if (mid != null) {
                    params.put("matid", mid);
                } else {
                    params.put("matid", "");
                }

                ClientHub.recordEventFull(context.getApplicationContext(), "V2CommonAsyncHttpClient", "jiami1003", JSON.toJSONString(params));
            }

        }
        bean.setRawData(json_string);
        bean.setJsonString(json_string);

        return response;
    }

    @Override
    public int priority() {
        return 200;
    }
}
