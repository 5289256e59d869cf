/*
 * Read-only result of a bind request: a numeric result code and an info string.
 */
package com.jd.jr.nj.android.user.info.response;

/**
 * 绑定渠道的返回
 */
public class BindServiceResponseBean {
    private int res_code;
    private String info;

    public int getRes_code() {
        return res_code;
    }

    public String getInfo() {
        return info;
    }
}
