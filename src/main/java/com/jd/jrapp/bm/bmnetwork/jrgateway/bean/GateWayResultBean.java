/*
 * Mutable holder for one parsed gateway result, with plain getters and setters that do no
 * validation. Besides the three wire fields, it carries the raw data, a JSON string and a decoded
 * object. Unset fields keep Java defaults: 0 for the two ints and null for the rest.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.bean;

/**
 * 网关返回结果：{resultCode, resultMsg, channelEncrypt, resultData}
 */
public class GateWayResultBean {

    /**
     * An unset resultCode reads as 0, the value that UpdateKeyResponseHandler accepts as success
     * in its own JSON.
     */
    private int resultCode;
    private String resultMsg;
    private int channelEncrypt;
    private String rawData;
    private String jsonString;
    /**
     * Typed as Object, so each reader must cast it to the type it expects.
     */
    private Object resultObject;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public int getChannelEncrypt() {
        return channelEncrypt;
    }

    public void setChannelEncrypt(int channelEncrypt) {
        this.channelEncrypt = channelEncrypt;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public Object getResultObject() {
        return resultObject;
    }

    public void setResultObject(Object resultObject) {
        this.resultObject = resultObject;
    }
}
