/*
 * Wraps a single biz type string, null until it is filled.
 */
package com.jd.jr.nj.android.bean;

public class HomeGoodsBizType {
    private String bizType;

    public String getBizType() {
        return bizType;
    }
}
