/*
 * Decrypts the bean's raw data with the sign key from ClientHub and stores the plain text as the
 * bean's JSON string, logging how long decryption took.
 */
package app.network.gateway.interceptor;

import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;

import app.file.util.StringCipher;
import app.net.facade.ClientHub;
import app.net.interceptor.BaseResponseInterceptor;

/**
 * 数据解密拦截器
 */
public class DataDecodeInterceptor extends BaseResponseInterceptor<GatewayResponse> {
    @Override
    protected GatewayResponse transformResponse(GatewayResponse response) throws Exception {
        if (response == null){
            return null;
        }

        GateWayResultBean bean = response.getBean();

        if (bean == null){
            return null;
        }

        //记录解密耗时
        final long t0 = System.currentTimeMillis();
        String respData = StringCipher.decrypt(bean.getRawData(), ClientHub.getSignKey());
        ClientHub.logHttp("数据解密耗时：" + (System.currentTimeMillis() - t0) + "ms");
        // A null decryption result becomes an empty string, so the JSON string set here is never
        // null.
        if (respData == null) {
            respData = "";
        }

        bean.setJsonString(respData);
        return response;
    }

    @Override
    public int priority() {
        return 300;
    }
}
