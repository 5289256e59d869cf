/*
 * Pairs a skuId with a bizType string; both are read-only through getters.
 */
package com.jd.jr.nj.android.bean;

public class SKUBean {
    private String bizType;
    private String skuId;

    public String getBizType() {
        return bizType;
    }

    public String getSkuId() {
        return skuId;
    }
}
