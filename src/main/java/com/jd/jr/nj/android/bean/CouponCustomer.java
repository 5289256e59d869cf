/*
 * A customer's coupon record with six read-only strings. The status is kept both as text, in
 * couponStatus, and as a code, in couponStatusCode. All values stay as strings and are not parsed.
 */
package com.jd.jr.nj.android.bean;

public class CouponCustomer {
    private String couponStatus;
    private String couponStatusCode;
    private String couponTypeDesc;
    private String createdDate;
    private String pin;
    private String priceDesc;

    public String getCouponStatus() {
        return couponStatus;
    }

    public String getCouponStatusCode() {
        return couponStatusCode;
    }

    public String getCouponTypeDesc() {
        return couponTypeDesc;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getPin() {
        return pin;
    }

    public String getPriceDesc() {
        return priceDesc;
    }
}
