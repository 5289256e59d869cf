/*
 * Base class that gives the code and the info to CommonData, which adds the page list to them.
 */
package com.jd.jr.nj.android.bean;

/**
 * 带业务码的data，res_code 2000 为成功
 */
public class BaseCommonData {
    private int res_code;
    private String info;

    public int getRes_code() {
        return res_code;
    }

    public String getInfo() {
        return info;
    }
}
