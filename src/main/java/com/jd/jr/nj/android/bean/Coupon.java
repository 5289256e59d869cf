/*
 * Coupon settings with four strings (baseAmount, couponAmount, couponNum and endDate) that can
 * also be changed through setters. It also has three read-only flags that are false by default.
 */
package com.jd.jr.nj.android.bean;

public class Coupon {
    private String baseAmount;
    private String couponAmount;
    private String couponNum;
    private String endDate;
    private boolean directReduce;
    private boolean editable;
    private boolean fullReduce;

    public String getBaseAmount() {
        return baseAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isDirectReduce() {
        return directReduce;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isFullReduce() {
        return fullReduce;
    }

    /**
     * The setters store the given text with no checks, so callers must validate amounts, counts
     * and dates before they set them.
     */
    public void setBaseAmount(String baseAmount) {
        this.baseAmount = baseAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
