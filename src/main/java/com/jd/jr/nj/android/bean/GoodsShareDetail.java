/*
 * Share content for one product. Prices, commission text, the share doc, the url, tips and an
 * error message are read-only strings, and the image list can be replaced in code.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class GoodsShareDetail {
    private String crossOutPrice;
    private String expectCommissionShareShow;
    private String finalPrice;
    private String finalPriceType;
    /**
     * The only field with a setter. setImageList stores the list reference it is given and does
     * not make a copy.
     */
    private List<String> imageList;
    private String max_coupon_discount;
    private String shareDoc;
    private String shareExceptionMsg;
    private String shareUrl;
    private String skuName;
    private String tips;
    /**
     * Prices and commissions stay as text, so any arithmetic on them must parse them first.
     */
    private String wlCommission;

    public String getCrossOutPrice() {
        return crossOutPrice;
    }

    public String getExpectCommissionShareShow() {
        return expectCommissionShareShow;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getFinalPriceType() {
        return finalPriceType;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getMax_coupon_discount() {
        return max_coupon_discount;
    }

    public String getShareDoc() {
        return shareDoc;
    }

    public String getShareExceptionMsg() {
        return shareExceptionMsg;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getTips() {
        return tips;
    }

    public String getWlCommission() {
        return wlCommission;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
