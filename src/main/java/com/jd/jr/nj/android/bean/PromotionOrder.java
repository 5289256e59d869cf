/*
 * Describes one order: id, time and status, the SKU's name, image, count and returned count, a
 * price, commission and rate, a failure cause, a commission text and a color value. All thirteen
 * fields are strings, numbers and colors included, so callers parse them before comparing or
 * computing.
 */
package com.jd.jr.nj.android.bean;

public class PromotionOrder {
    private String actualCosPrice;
    private String colorValue;
    private String commission;
    private String commissionRate;
    private String failureCause;
    private String orderId;
    private String orderStatus;
    private String orderTime;
    private String paymentCommissionDescribe;
    private String skuImg;
    private String skuName;
    /**
     * Kept as text, like skuReturnNum, so subtracting returns means parsing both first.
     */
    private String skuNum;
    private String skuReturnNum;

    public String getActualCosPrice() {
        return actualCosPrice;
    }

    public String getColorValue() {
        return colorValue;
    }

    public String getCommission() {
        return commission;
    }

    public String getCommissionRate() {
        return commissionRate;
    }

    public String getFailureCause() {
        return failureCause;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getPaymentCommissionDescribe() {
        return paymentCommissionDescribe;
    }

    public String getSkuImg() {
        return skuImg;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getSkuNum() {
        return skuNum;
    }

    public String getSkuReturnNum() {
        return skuReturnNum;
    }
}
