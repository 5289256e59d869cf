/*
 * Outgoing share parameters with setters and no getters, so only reflection, as a serializer uses,
 * can read the values.
 */
package com.jd.jr.nj.android.bean;

public class GoodsShare {
    private String goodsSku;
    private String setCount;
    private String setPrice;

    public void setGoodsSku(String goodsSku) {
        this.goodsSku = goodsSku;
    }

    public void setSetCount(String setCount) {
        this.setCount = setCount;
    }

    public void setSetPrice(String setPrice) {
        this.setPrice = setPrice;
    }
}
