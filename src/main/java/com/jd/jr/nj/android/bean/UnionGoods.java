/*
 * One goods item with skuId, name, picUrl, activity and original prices, and commissionRate. Every
 * value, prices included, is a String, so any arithmetic needs parsing first.
 */
package com.jd.jr.nj.android.bean;

public class UnionGoods {
    private String activityPrice;
    private String commissionRate;
    private String name;
    private String originalPrice;
    private String picUrl;
    private String skuId;

    public String getActivityPrice() {
        return activityPrice;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public String getName() {
        return name;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSkuId() {
        return skuId;
    }
}
