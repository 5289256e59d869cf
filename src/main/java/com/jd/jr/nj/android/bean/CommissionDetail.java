/*
 * Holds four read-only strings. The commission and the order time stay as text, so any sum or date
 * comparison must parse them first.
 */
package com.jd.jr.nj.android.bean;

/**
 * 推广费用明细中的一个商品
 */
public class CommissionDetail {
    private String skuName;
    private String imageUrl;
    private String commission;
    private String orderTime;

    public String getSkuName() {
        return skuName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCommission() {
        return commission;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
