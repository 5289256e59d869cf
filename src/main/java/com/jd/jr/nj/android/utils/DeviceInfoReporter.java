/*
 * Collects device, OS and network attributes into a flat string map, serializes it to JSON and
 * encrypts it with CryptoUtils. The encoder's output is split into a five-byte status and the
 * ciphertext. Only when the status reads "00000" is the ciphertext posted as the "data" field
 * through the Retrofit service, on an IO scheduler with the reply observed on the main thread. The
 * success callback ignores the returned PageBlockInfo. Any exception while building, encrypting or
 * subscribing is caught and printed, so callers never see a failure.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;

import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.PageBlockInfo;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.wangyin.platform.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfoReporter {
    /**
     * 加密并上报设备信息
     */
    public static void reportDeviceInfo(Context context) {
        try {
            // Location fields are always sent as empty strings, and client version and build are
            // fixed literals, so only the device, OS and network entries differ between calls.
            Map<String, String> params = new HashMap<>();
            params.put("client_type", "android");
            params.put("client_version", "7.7.0");
            params.put("intranal_ip", NetworkUtils2.getIpAddress());
            params.put("external_ip", NetworkUtils2.getIpAddress());
            params.put("os", "android");
            params.put("os_version", DeviceInfoUtils.getOsVersion());
            params.put("resolution", DeviceInfoUtils.getResolution(context));
            params.put("device_id", DeviceInfoUtils.getDeviceId(context));
            params.put("device_brand", DeviceInfoUtils.getDeviceBrand());
            params.put("device_type", DeviceInfoUtils.getDeviceType());
            params.put("network_type", NetworkUtils2.getNetworkType(context));
            params.put("country", DeviceInfoUtils.getCountry());
            params.put("province", "");
            params.put("city", "");
            params.put("area", "");
            params.put("latitude", "");
            params.put("longitude", "");
            params.put("build", "7700");

            String clearText = new JSONObject(params).toString();
            CryptoUtils cryptoUtils = CryptoUtils.newInstance(context);
            // The current time in milliseconds is passed to the encoder alongside the JSON text on
            // every call.
            byte[] cipherTextByte = cryptoUtils.encodeDataToServer(clearText, System.currentTimeMillis());
            // 前5个字节为错误码，其后为密文
            byte[] errorCode = new byte[5];
            // An output shorter than five bytes makes this length negative, which throws
            // NegativeArraySizeException and ends in the outer catch.
            byte[] cipherText = new byte[cipherTextByte.length - 5];
            System.arraycopy(cipherTextByte, 0, errorCode, 0, 5);
            System.arraycopy(cipherTextByte, 5, cipherText, 0, cipherTextByte.length - 5);

            Logger.debug("clear text: " + clearText);
            Logger.debug("result text: " + new String(cipherTextByte));
            Logger.debug("error code: " + new String(errorCode));
            Logger.debug("cipher text: " + new String(cipherText));

            // Any status other than "00000" is logged and returns before a request is built.
            if (!"00000".equals(new String(errorCode))) {
                Logger.error("aks encode error code: " + new String(errorCode));
                return;
            }

            Map<String, String> paramsAks = new HashMap<>();
            paramsAks.put("data", new String(cipherText));

            RetrofitManager.getInstance().createApiService().sendByAks(paramsAks)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new BaseObserver<PageBlockInfo>(context, true) {
                        @Override
                        protected void onSuccess(PageBlockInfo pageBlockInfo) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
