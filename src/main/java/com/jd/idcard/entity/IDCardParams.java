/*
 * Holds the options a caller passes to the ID card OCR SDK and builds them into an
 * immutable-looking parameter object through a nested Builder. The Builder can be filled by
 * setters, from an Android Bundle whose optional "server_data" JSON string supplies detection
 * thresholds and timing, or from a flat JSONObject of the shape toJson writes. build copies every
 * Builder field into the private constructor, and the outer class then exposes them through
 * getters only. Timing values are kept in milliseconds, with server seconds multiplied by 1000
 * during Bundle parsing.
 */
package com.jd.idcard.entity;

import android.os.Bundle;
import android.text.TextUtils;

import com.jd.idcard.recognize.LocalIDCardConfig;
import com.selroza.risk.jdcn.common.utils.JDCNLogUtils;

import java.io.Serializable;
import java.security.InvalidParameterException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk调用方传入的参数
 */

public class IDCardParams implements Serializable {

    private String businessId;
    //app名称
    private String appName;
    //app密钥
    private String appAuthorityKey;

    private boolean isShowGuidePage;

    /**
     * Detection strategy code: the Bundle path defaults it to 3, while the JSONObject path yields
     * 0 when the key is absent.
     */
    private int ocrCheckType;
    //ocr检测时间，单位毫秒
    private double ocrCheckTime;
    //降级耗时，单位毫秒
    private int downgradeTime = 15;
    //身份证自动采集上传阈值
    private LocalIDCardConfig idCardConfig;
    //身份证自动采集上传降级阈值
    private LocalIDCardConfig idCardDowngradeConfig;
    //身份证号
    private String idCard_No;
    //姓名
    private String idCard_Name;

    private boolean isShowResultPage;

    private int retryCount;

    private String pin;

    /**
     * The Builder has no counterpart and the constructor never assigns it, so every instance
     * reports "SIMPLE_VERIFY".
     */
    private String verifyBusinessType = "SIMPLE_VERIFY"; //身份验证类型

    private boolean needPlaintext = false;

    private String identitySDKUUID;

    private int thumbnailInterval = 1;//缩略图上报时间间隔

    private boolean uploadThumbnail = false;//是否启用缩略图上报

    /**
     * Raw strings that only Builder(JSONObject) or the void setters fill; the Bundle path leaves
     * them null.
     */
    private String degradationTime;

    private String strategy;

    private String verifyToken;

    private String versionName;

    private String logId;

    /**
     * Copies Builder fields one by one; a field added to both classes stays at its default here
     * unless a matching assignment is added.
     */
    private IDCardParams(Builder builder) {
        this.businessId = builder.businessId;
        this.appName = builder.appName;
        this.appAuthorityKey = builder.appAuthorityKey;
        this.isShowGuidePage = builder.isShowGuidePage;
        this.ocrCheckType = builder.ocrCheckType;
        this.ocrCheckTime = builder.ocrCheckTime;
        this.idCard_No = builder.idCard_No;
        this.idCard_Name = builder.idCard_Name;
        this.isShowResultPage = builder.isShowResultPage;
        this.retryCount = builder.retryCount;
        this.pin = builder.pin;
        this.idCardConfig = builder.idCardConfig;
        this.needPlaintext = builder.needPlaintext;
        this.identitySDKUUID = builder.identitySDKUUID;
        this.degradationTime = builder.degradationTime;
        this.strategy = builder.strategy;
        this.verifyToken = builder.verifyToken;
        this.downgradeTime = builder.downgradeTime;
        this.idCardDowngradeConfig = builder.idCardDowngradeConfig;
        this.thumbnailInterval=builder.thumbnailInterval;
        this.uploadThumbnail=builder.uploadThumbnail;
        this.versionName=builder.versionName;
        this.logId=builder.logId;
    }

    /**
     * Collects values before build; each constructor starts from the field initialisers below and
     * then overwrites what its source provides.
     */
    public static class Builder {

        private String businessId;
        //app名称
        private String appName;
        //app密钥
        private String appAuthorityKey;
        private boolean isShowGuidePage;
        private int ocrCheckType;
        //ocr检测时间，单位毫秒
        private double ocrCheckTime = 30000;
        //降级耗时，单位毫秒
        private int downgradeTime = 25000;

        //身份证自动采集上传阈值
        private LocalIDCardConfig idCardConfig;
        //身份证自动采集上传降级阈值
        private LocalIDCardConfig idCardDowngradeConfig;
        //身份证号
        private String idCard_No;
        //姓名
        private String idCard_Name;

        private boolean isShowResultPage;

        private int retryCount;

        private String pin;

        private boolean needPlaintext;
        private String identitySDKUUID;

        private int thumbnailInterval = 1;//缩略图上报时间间隔

        private boolean uploadThumbnail = false;//是否启用缩略图上报

        private String degradationTime;

        private String strategy;

        private String verifyToken;
        /**
         * Defaults that survive in the Bundle path only when "trackLogId" and "versionName" are
         * absent; the JSONObject path never reads them.
         */
        private String logId="ocr_sdk";

        private String versionName="1.0.6";

        public Builder() {
        }

        /**
         * Reads plain caller keys first, then optionally overrides thresholds, retry count and
         * timings from the "server_data" JSON; any malformed number or JSON, and missing
         * verification sections, surface as InvalidParameterException, which is unchecked.
         */
        public Builder(Bundle bundle) throws InvalidParameterException{
            this.businessId = bundle.getString("businessId", "");
            //app名称
            this.appName = bundle.getString("appName", "");
            //app密钥
            this.appAuthorityKey = bundle.getString("appAuthorityKey", "");
            this.isShowGuidePage = bundle.getBoolean("isShowGuidePage", false);
            this.idCard_No = bundle.getString("idCard_No", "");
            this.idCard_Name = bundle.getString("idCard_Name", "");
            this.isShowResultPage = bundle.getBoolean("isShowResultPage", false);
            this.pin = bundle.getString("pin", "");
            this.identitySDKUUID = bundle.getString("identitySDKUUID", "");
            this.retryCount=bundle.getInt("retryCount",1);
            this.needPlaintext=bundle.getBoolean("needPlaintext",false);
            this.ocrCheckType=bundle.getInt("ocrCheckType",3);
            this.verifyToken=bundle.getString("verifyToken", "");
            // Note the Bundle key is "trackLogId" even though the field is logId.
            this.logId=bundle.getString("trackLogId","ocr_sdk");
            this.versionName=bundle.getString("versionName","1.0.6");
            // A default config is created before server data is examined, so callers get one even
            // when "server_data" is missing or empty.
            idCardConfig=new LocalIDCardConfig();

            String serverData = bundle.getString("server_data");
            if (!TextUtils.isEmpty(serverData)) {
                try {
                    JSONObject dataJson = new JSONObject(serverData);
                    JSONObject sdkConfig,idcardSdkConfig=dataJson.optJSONObject("idcardOcrSdk");
                    // Returning here skips the downgrade and verification sections and the timeout
                    // clamp at the end, so the remaining fields keep their Bundle or initialiser
                    // values.
                    if(idcardSdkConfig==null)return;
                    sdkConfig=idcardSdkConfig.optJSONObject("config");
                    if(sdkConfig==null)return;
                    try {
                        // Values are read as strings and parsed; Float.valueOf accepts a trailing
                        // "f", so the "0.3f" default parses to 0.3.
                        idCardConfig.thIDCard = Float.valueOf(sdkConfig.optString("idcard_thIDCard", "0.9"));//身份证概率阈值, 默认0.9
                        idCardConfig.thDistance = Float.valueOf(sdkConfig.optString("idcard_thDistance", "0.5"));//身份证相对位置阈值,默认0.5
                        idCardConfig.thIncomplete = Float.valueOf(sdkConfig.optString("idcard_thIncomplete", "0.9"));//身份证完整性阈值, 默认0.9
                        idCardConfig.thOcc = Float.valueOf(sdkConfig.optString("idcard_thOcc", "0.9"));//身份证遮挡比例阈值, 默认0.9
                        idCardConfig.frameNum = Integer.valueOf(sdkConfig.optString("idcard_frameNum", "5"));//连续帧数, 默认5
                        idCardConfig.thBlur = Float.valueOf(sdkConfig.optString("idcard_thBlur", "0.3f"));//模糊阈值, 默认0.3
                        idCardConfig.thRotateAngle = Float.valueOf(sdkConfig.optString("idcard_thRotateAngle", "8.0"));//旋转角度阈值, 默认8度

                        idCardConfig.thTiltAngle =  Float.valueOf(sdkConfig.optString("idcard_thTiltAngle", "35.0"));//倾斜角度阈值, 默认35度
                        idCardConfig.thReflection = Float.valueOf(sdkConfig.optString("idcard_thReflection", "0.9"));//反光阈值, 默认0.9

                    } catch (NumberFormatException exception) {
                        // Wrapping keeps the constructor's only failure type
                        // InvalidParameterException; fields assigned before the bad value keep
                        // their parsed values but the Builder is not returned.
                        throw new InvalidParameterException(exception.getMessage());
                    }
                    JSONObject downgradeConfig,sdkDowngradeConfig=dataJson.optJSONObject("idcardOcrSdkDowngraded");
                    // The downgraded section is optional; when present, its "config" must exist,
                    // since a null there fails inside the try and is rethrown as
                    // InvalidParameterException.
                    if(sdkDowngradeConfig!=null){//降级检测
                        try {
                            downgradeConfig = sdkDowngradeConfig.optJSONObject("config");
                            idCardDowngradeConfig=new LocalIDCardConfig();
                            idCardDowngradeConfig.thIDCard = Float.valueOf(downgradeConfig.optString("idcard_thIDCard", "0.9"));//身份证概率阈值, 默认0.9
                            idCardDowngradeConfig.thDistance = Float.valueOf(downgradeConfig.optString("idcard_thDistance", "0.5"));//身份证相对位置阈值,默认0.5
                            idCardDowngradeConfig.thIncomplete = Float.valueOf(downgradeConfig.optString("idcard_thIncomplete", "0.9"));//身份证完整性阈值, 默认0.9
                            idCardDowngradeConfig.thOcc = Float.valueOf(downgradeConfig.optString("idcard_thOcc", "0.9"));//身份证遮挡比例阈值, 默认0.9
                            idCardDowngradeConfig.frameNum = Integer.valueOf(downgradeConfig.optString("idcard_frameNum", "5"));//连续帧数, 默认5
                            idCardDowngradeConfig.thBlur = Float.valueOf(downgradeConfig.optString("idcard_thBlur", "0.3f"));//模糊阈值, 默认0.3
                            idCardDowngradeConfig.thRotateAngle = Float.valueOf(downgradeConfig.optString("idcard_thRotateAngle", "8.0"));//旋转角度阈值, 默认8度

                            idCardDowngradeConfig.thTiltAngle =  Float.valueOf(downgradeConfig.optString("idcard_thTiltAngle", "35.0"));//倾斜角度阈值, 默认35度
                            // Unlike the primary config, the reflection default here is 2.0 rather
                            // than 0.9.
                            idCardDowngradeConfig.thReflection = Float.valueOf(downgradeConfig.optString("idcard_thReflection", "2.0"));//反光阈值, 默认2.0
                        }catch (Exception exception){
                            throw new InvalidParameterException(exception.getMessage());
                        }
                    }


                    JSONObject verificationConfig,verificationSdkConfig=dataJson.optJSONObject("verificationSdk");
                    // Once "idcardOcrSdk.config" is present, a "verificationSdk.config" object is
                    // mandatory.
                    if(verificationSdkConfig==null)throw new InvalidParameterException("verificationSdk null");
                    verificationConfig=verificationSdkConfig.optJSONObject("config");
                    if(verificationConfig==null)throw new InvalidParameterException("config null");
                    try{
                        retryCount = Integer.parseInt(verificationConfig.optString("sdk_verification_retry_count", "1"));//sdk重试的次数
                        // Server value is in seconds: "30" gives 30 * 1000.0 = 30000 ms, and "1.5"
                        // gives 1500 ms.
                        ocrCheckTime = (Double.parseDouble(verificationConfig.optString("sdk_idcard_detection_timeout", "30")))*1000.0;//检测超时时间, 秒转毫秒
                        ocrCheckType = Integer.parseInt(verificationConfig.optString("sdk_idcard_strategy", "3"));
                        // No default is supplied, so an absent key yields an empty string,
                        // parseInt throws, and the constructor fails; "20" becomes 20000 ms.
                        downgradeTime = Integer.parseInt(verificationConfig.optString("sdk_idcard_detection_degradation_time"))*1000;
                        // Boolean.valueOf yields true only for "true" in any letter case; anything
                        // else, such as "1", gives false.
                        uploadThumbnail = Boolean.valueOf(verificationConfig.optString("sdk_idcard_report_enable", "false"));
                        thumbnailInterval = Integer.parseInt(verificationConfig.optString("sdk_idcard_report_thumbnail_interval","1"));
                    }catch (Exception exception){
                        throw new InvalidParameterException(exception.getMessage());
                    }
                } catch (JSONException jsonException) {
                    // Reached when "server_data" is not valid JSON text.
                    throw new InvalidParameterException(jsonException.getMessage());
                } catch (NumberFormatException numberFormatException){
                    throw new InvalidParameterException(numberFormatException.getMessage());
                }
            }
            // Guards against a non-positive timeout from the server, e.g. "0" or "-5" both end as
            // 30000 ms.
            if(ocrCheckTime<=0) ocrCheckTime=30000;
        }

        /**
         * Reads the keys toJson writes plus a few extra; unlike the Bundle path it never throws on
         * bad numbers, and unread fields such as retryCount (0) and downgradeTime (25000) keep
         * initialiser values.
         */
        public Builder(JSONObject jsonObject) {
            this.businessId = jsonObject.optString("businessId");
            //app名称
            this.appName = jsonObject.optString("appName");
            //app密钥
            this.appAuthorityKey = jsonObject.optString("appAuthorityKey");
            this.isShowGuidePage = jsonObject.optBoolean("isShowGuidePage");
            ocrCheckType = jsonObject.optInt("ocrCheckType");

            // Taken as-is with no seconds conversion, so the millisecond value written by toJson
            // round-trips unchanged; absent or non-numeric values fall to 0 and then to 30000.
            ocrCheckTime = jsonObject.optDouble("sdk_idcard_detection_timeout", 0);

            degradationTime = jsonObject.optString("sdk_idcard_detection_degradation_time", "");

            strategy = jsonObject.optString("strategy", "");

            if(ocrCheckTime<=0) ocrCheckTime=30000;

            this.idCard_No = jsonObject.optString("idCard_No");
            this.idCard_Name = jsonObject.optString("idCard_Name");
            this.isShowResultPage = jsonObject.optBoolean("isShowResultPage");

            this.pin = jsonObject.optString("pin");

            this.needPlaintext = jsonObject.optBoolean("needPlaintext", false);

            idCardConfig=new LocalIDCardConfig();
            // Only six thresholds are read here; the angle and reflection fields keep whatever a
            // new LocalIDCardConfig holds, and a parse failure is only logged, leaving later
            // fields at those defaults too.
            try {
                idCardConfig.thIDCard = Float.valueOf(jsonObject.optString("idcard_thIDCard", "0.9"));//身份证概率阈值, 默认0.9
                idCardConfig.thDistance = Float.valueOf(jsonObject.optString("idcard_thDistance", "0.5"));//身份证相对位置阈值,默认0.5
                idCardConfig.thIncomplete = Float.valueOf(jsonObject.optString("idcard_thIncomplete", "0.9"));//身份证完整性阈值, 默认0.9
                idCardConfig.thOcc = Float.valueOf(jsonObject.optString("idcard_thOcc", "0.9"));//身份证遮挡比例阈值, 默认0.9
                idCardConfig.frameNum = Integer.valueOf(jsonObject.optString("idcard_frameNum", "5"));//连续帧数, 默认5
                idCardConfig.thBlur = Float.valueOf(jsonObject.optString("idcard_thBlur", "0.3f"));//模糊阈值, 默认0.3
            } catch (NumberFormatException exception) {
                JDCNLogUtils.d("gggl",exception.getMessage());
            }
        }

        public Builder setBusinessId(String businessId) {
            this.businessId = businessId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppAuthorityKey(String appAuthorityKey) {
            this.appAuthorityKey = appAuthorityKey;
            return this;
        }

        public Builder setShowGuidePage(boolean showGuidePage) {
            isShowGuidePage = showGuidePage;
            return this;
        }

        public Builder setOcrCheckType(int ocrCheckType) {
            this.ocrCheckType = ocrCheckType;
            return this;
        }

        public Builder setOcrCheckTime(double ocrCheckTime) {
            this.ocrCheckTime = ocrCheckTime;
            return this;
        }

        public Builder setIdCard_No(String idCard_No) {
            this.idCard_No = idCard_No;
            return this;
        }

        public Builder setShowResultPage(boolean showResultPage) {
            isShowResultPage = showResultPage;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setPin(String pin) {
            this.pin = pin;
            return this;
        }

        /**
         * Returns void, so it and the other void setters below cannot be chained after the fluent
         * ones.
         */
        public void setIdCardConfig(LocalIDCardConfig idCardConfig) {
            this.idCardConfig = idCardConfig;
        }

        public Builder setDowngradeTime(int downgradeTime) {
            this.downgradeTime = downgradeTime;
            return this;
        }

        public void setStrategy(String strategy) {
            this.strategy = strategy;
        }

        public void setDegradationTime(String degradationTime) {
            this.degradationTime = degradationTime;
        }

        public void setIdCard_Name(String idCard_Name) {
            this.idCard_Name = idCard_Name;
        }

        /**
         * Performs no validation; the declared exception comes only from the Builder(Bundle)
         * constructor, not from here.
         */
        public IDCardParams build() throws InvalidParameterException {
            return new IDCardParams(this);
        }
    }

    /**
     * Lazily substitutes a default config when the Builder never set one, e.g. with the
     * no-argument Builder, so callers never receive null from this getter.
     */
    public LocalIDCardConfig getIdCardConfig() {
        if (idCardConfig == null) {
            idCardConfig = new LocalIDCardConfig();
        }
        return idCardConfig;
    }

    /**
     * Can return null: only Builder(Bundle) fills it, and only when "idcardOcrSdkDowngraded" is
     * present.
     */
    public LocalIDCardConfig getIdCardDowngradeConfig() {
        return idCardDowngradeConfig;
    }

    public int getDowngradeTime() {
        return downgradeTime;
    }

    public int getOcrCheckType() {
        return ocrCheckType;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getLogId() {
        return logId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppAuthorityKey() {
        return appAuthorityKey;
    }

    public boolean isShowGuidePage() {
        return isShowGuidePage;
    }

    public double getOcrCheckTime() {
        return ocrCheckTime;
    }

    public String getIdCard_No() {
        return idCard_No;
    }

    public String getIdCard_Name() {
        return idCard_Name;
    }

    public boolean isShowResultPage() {
        return isShowResultPage;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getPin() {
        return pin;
    }

    public String getVerifyBusinessType() {
        return verifyBusinessType;
    }

    public boolean isNeedPlaintext() {
        return needPlaintext;
    }

    public String getIdentitySDKUUID() {
        return identitySDKUUID;
    }

    public int getThumbnailInterval() {
        return thumbnailInterval;
    }

    public boolean isUploadThumbnail() {
        return uploadThumbnail;
    }

    public String getDegradationTime() {
        return degradationTime;
    }

    public String getStrategy() {
        return strategy;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    /**
     * Writes only a subset of fields, under the keys Builder(JSONObject) reads. Returns "{}" if
     * serialization fails.
     */
    public String toJson() {
        // ocrCheckTime is written in milliseconds; fields not written, such as retryCount,
        // verifyToken and both configs, come back as Builder(JSONObject) defaults when rebuilt.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("businessId", businessId);
            jsonObject.put("appName", appName);
            jsonObject.put("appAuthorityKey", appAuthorityKey);
            jsonObject.put("isShowGuidePage", isShowGuidePage);
            jsonObject.put("ocrCheckType", ocrCheckType);
            jsonObject.put("sdk_idcard_detection_timeout", ocrCheckTime);
            jsonObject.put("idCard_No", idCard_No);
            jsonObject.put("idCard_Name", idCard_Name);
            jsonObject.put("isShowResultPage", isShowResultPage);
            jsonObject.put("pin", pin);
            return jsonObject.toString();
        } catch (JSONException exception) {
            // JSONObject.put only throws for non-finite doubles here, so an ocrCheckTime of NaN or
            // infinity is what produces the "{}" result.
            return "{}";
        }
    }
}
