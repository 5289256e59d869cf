/*
 * Parses the raw gateway body into a result bean and acts on result codes that must be handled
 * before the data moves on. Codes 6 and 8 trigger a synchronous key refresh. With the get-key
 * option enabled, the request joins GatewayClient's shared pending list, one refresh runs, and on
 * success the queued requests are resent. Without that option, the refresh is tried up to five
 * times and only this request is resent. Codes 3 and 9 show the message or clear the session and
 * then fail the callback. Any other code produces a new response that carries the parsed bean.
 */
package app.network.gateway.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayResponseCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.base.UpdateKeyResponseHandler;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.DeviceIdInfo;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.GateWayResultBean;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.PendingRequest;
import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.UpdateKeyResponse;
import com.jd.jrapp.library.common.bean.DeviceInfo;
import com.jd.jrapp.library.libnetworkbase.JRResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.net.facade.ClientHub;
import app.network.request.NetworkWrapper;
import app.net.interceptor.BaseResponseInterceptor;
import net.dalsalio.GatewayClient;
import network.request.interceptor.ApiRequest;

/**
 * 网关接口返回结果代码处理拦截器
 */
public class GatewayResultInterceptor extends BaseResponseInterceptor<GatewayResponse> {
    /**
     * 显示提示信息
     */
    private void showMessage(final Context context, String message) {
        ClientHub.showMessage(context, message);
    }

    /**
     * 清除用户信息
     */
    private void clearSession(final Context context) {
        ClientHub.clearSession(context);
    }

    /**
     * Synchronized on this interceptor. Each non-null entry is sent again through a new
     * NetworkWrapper with its own callback, and then the list is cleared. Any throwable is only
     * printed.
     */
    private synchronized void resendPendingRequests(final Context context) {
        try {
            LinkedList<PendingRequest> pendingRequests = GatewayClient.getPendingRequests();
            if (pendingRequests == null || pendingRequests.isEmpty()) {
                ClientHub.logMessage(LOG_TAG, "没有挤压网络请求");
                return;
            }

            int size = pendingRequests.size();

            ClientHub.logMessage(LOG_TAG, "一共积压了" + size + "个接口等待getKey成功之后重新发送" + pendingRequests.toString());

            for (PendingRequest cache : pendingRequests) {
                if (cache == null) {
                    continue;
                }

                NetworkWrapper networkWrapper = new NetworkWrapper<>(context);
                networkWrapper.sendRequest(cache.getRequest(), cache.getCallback());
            }

            pendingRequests.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the first entry whose request and callback are the very same objects, compared by
     * identity and not by equals. This lets a request whose refresh did not happen leave the queue
     * before its failure is reported.
     */
    private void dequeueRequest(Object request, Object callback) {
        LinkedList<PendingRequest> list = GatewayClient.getPendingRequests();
        if (list == null) {
            return;
        }
        Iterator<PendingRequest> iterator = list.iterator();
        while (iterator.hasNext()) {
            PendingRequest pending = iterator.next();
            if (pending != null && pending.getRequest() == request && pending.getCallback() == callback) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    protected GatewayResponse transformResponse(GatewayResponse response) throws Exception {

        if (response == null) {
            return null;
        }

        String result = response.body().getString().trim();
        ClientHub.logMessage("GateWayCodeInterceptor", "server response:" + result);

        JSONObject jsonObject = null;
        // A body that is not valid JSON becomes an empty object. Every field below then falls back
        // to its default, and resultCode reads as 0, so the normal path is taken.
        try {
            jsonObject = new JSONObject(result);
        } catch (Throwable e) {
            jsonObject = new JSONObject();
        }

        int resultCode = jsonObject.optInt("resultCode", 0);

        int channelEncrypt = jsonObject.optInt("channelEncrypt", 0);

        final String resultMessage = jsonObject.optString("resultMsg", "");

        if (resultCode != 0) {
            ClientHub.reportMetrics(response, resultCode);
        }

        GatewayResponseCallback callback = getResponseCallback();

        // The callback may be null. When present, it is given the context before any handler below
        // uses it.
        if (callback != null) {
            callback.attachContext(context);
        }

        switch (resultCode) {

            case 6:
            case 8: {
                //更新密钥后重新发送请求
                if (ClientHub.isGetKeyOptEnabled()) {
                    GatewayClient.enqueueRequest(response.request(), callback);
                    // refreshKey disables GatewayClient while it runs; a response that arrives
                    // meanwhile, or whose refresh fails, leaves the queue again and fails below.
                    if (GatewayClient.isEnabled()) {
                        // On success, every queued request, this one included, is resent with its
                        // own callback. Returning null stops this response from going further.
                        if (refreshKey(callback, response.request().isToastOnFailure())) {
                            //重新发送所有挤压的request
                            resendPendingRequests(context);
                            return null;
                        }
                    }
                    dequeueRequest(response.request(), callback);

                } else {
                    // Makes up to five attempts and sleeps 500 ms after each failed one, so the
                    // current thread is blocked for at least 2.5 seconds when all attempts fail.
                    // On success, a reset copy of the request is sent once.
                    int maxRetry = 5;
                    while (maxRetry-- > 0) {
                        if (refreshKey(callback, response.request().isToastOnFailure())) {
                            NetworkWrapper networkWrapper = new NetworkWrapper<>(context);
                            ApiRequest.Builder newRequest = response.request().newBuilder().reset();
                            networkWrapper.sendRequest(newRequest.build(), callback);
                            return null;
                        }

                        Thread.sleep(500);
                    }
                }

                // Both failure paths for these codes end here, whether the queue or the retry loop
                // was used: the handler gets onFailure with the code and message.
                if (callback != null) {
                    callback.getJRGateWayResponseHandler().onFailure(1, resultCode, resultMessage, null);
                }

                return null;
            }

            // Shows the server message, fails the callback, and returns null so this response goes
            // no further.
            case 3: {
                showMessage(context, resultMessage);
                if (callback != null) {
                    callback.getJRGateWayResponseHandler().onFailure(1, resultCode, resultMessage, null);
                }

                return null;
            }

            case 9: {
                clearSession(context);
                if (callback != null) {
                    callback.getJRGateWayResponseHandler().onFailure(1, resultCode, resultMessage, null);
                }

                return null;
            }

            default:
                break;
        }

        // Raw data and JSON string both start as the unparsed resultData text, which is empty when
        // that field is absent.
        String resultData = jsonObject.optString("resultData", "");
        GateWayResultBean info = new GateWayResultBean();
        info.setResultCode(resultCode);
        info.setResultMsg(resultMessage);
        info.setChannelEncrypt(channelEncrypt);
        info.setRawData(resultData);
        info.setJsonString(resultData);

        // A new response is built so the bean travels with it. The builder's checks on request,
        // code and message apply at this point.
        return response.newBuilder().setBean(info).build();
    }

    /**
     * Fetches a new key synchronously and reports whether the update handler saw success. When a
     * key URL is configured, the parameters carry the pin, the access key and a deviceId made of
     * the device id, an underscore and a JSON description of the device. Without a key URL, the
     * gateway's default getkey path is used and only the model name is sent. GatewayClient is
     * disabled while this runs and is enabled again when no response comes back or when the
     * handler reports success or failure.
     */
    boolean refreshKey(GatewayResponseCallback callback, boolean toastOnFailure) {

        Map<String, Object> getKeyParams = new HashMap<>();
        String urlReqKey = ClientHub.getKeyUrl();
        if (!TextUtils.isEmpty(urlReqKey)) {
            getKeyParams.put("pin", ClientHub.getPin());
            getKeyParams.put("accesskey", ClientHub.getAccessKey());
            DeviceInfo deviceInfo = ClientHub.getDeviceInfo(context);

            final String deviceId = deviceInfo.getDeviceID();
            final String soft_version = deviceInfo.getSoftVersion();
            final String sys_aversion = deviceInfo.getSystemVersion();
            final String screenProperty = deviceInfo.getScreenWidth() + "X" + deviceInfo.getScreenHeight();
            String channel = ClientHub.getChannel(context);

            DeviceIdInfo device = new DeviceIdInfo();
            device.platform = "android";
            device.softVersion = soft_version;
            device.systemVersion = sys_aversion;
            device.city = "北京";
            device.channel = channel;
            device.screen = screenProperty;
            device.deviceId = deviceId;

            getKeyParams.put("deviceId", deviceId + "_" + new Gson().toJson(device));
        } else {
            urlReqKey = ClientHub.getGatewayUrl() + "/gw/generic/base/newna/m/getkey";
        }

        getKeyParams.put("deviceInfoName", android.os.Build.MODEL);

        //此时是同步调用
        GatewayClient.setEnabled(false);

        // The AtomicBoolean lets the anonymous handler below set the outcome this method returns.
        // It stays false if neither override runs.
        final AtomicBoolean success = new AtomicBoolean(false);

        NetworkWrapper networkWrapper = new NetworkWrapper<>(context);
        // The key request is built with caching, signing and response interceptors turned off. It
        // is sent synchronously, so this method blocks until it returns.
        ApiRequest jsonReq = new ApiRequest.Builder().disableCache().disableSign().putUrlParams(getKeyParams).clearResponseInterceptor().url(urlReqKey).build();
        JRResponse response = networkWrapper.sendSyncRequest(jsonReq);

        if (response == null) {
            GatewayClient.setEnabled(true);
            return false;
        }

        new UpdateKeyResponseHandler(context, toastOnFailure, String.class) {

            @Override
            public void onUpdateKeySuccess(UpdateKeyResponse updateKeyResponse) {
                super.onUpdateKeySuccess(updateKeyResponse);
                success.set(true);
                GatewayClient.setEnabled(true);
            }

            @Override
            public void onUpdateKeyFailed() {
                super.onUpdateKeyFailed();
                success.set(false);
                GatewayClient.setEnabled(true);
            }

        }.interceptResponse(null, response);

        return success.get();
    }


    @Override
    public int priority() {
        return 100;
    }
}
