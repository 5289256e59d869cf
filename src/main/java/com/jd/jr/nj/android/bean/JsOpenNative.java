/*
 * Holds a biz number and type, a frozen amount, info text, a URL and an auto operate flag. Every
 * value is a string except the flag, which reads as false when absent.
 */
package com.jd.jr.nj.android.bean;

public class JsOpenNative {
    private String biz_no;
    private String biz_type;
    private String freeze_amount;
    private String info;
    private String url;
    private boolean autoOperate;

    public String getBiz_no() {
        return biz_no;
    }

    public String getBiz_type() {
        return biz_type;
    }

    public String getFreeze_amount() {
        return freeze_amount;
    }

    public String getInfo() {
        return info;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAutoOperate() {
        return autoOperate;
    }
}
