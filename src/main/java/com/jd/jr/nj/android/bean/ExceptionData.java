/*
 * Has the same res_code and info as BaseCommonData and adds two button and url pairs, the _bak
 * pair beside the main one. All six fields are read-only.
 */
package com.jd.jr.nj.android.bean;

/**
 * 业务失败时 data 中的提示与按钮
 */
public class ExceptionData {
    private int res_code;
    private String info;
    private String btn;
    private String btn_bak;
    private String url;
    private String url_bak;

    public int getRes_code() {
        return res_code;
    }

    public String getInfo() {
        return info;
    }

    public String getBtn() {
        return btn;
    }

    public String getBtn_bak() {
        return btn_bak;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_bak() {
        return url_bak;
    }
}
