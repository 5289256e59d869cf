/*
 * One loan order row of five read-only strings. amount and createdTime stay as text, so sums or
 * ordering by date need conversion first.
 */
package com.jd.jr.nj.android.bean;

public class CreditLoansData {
    private String amount;
    private String createdTime;
    private String id;
    private String orderNo;
    private String status;

    public String getAmount() {
        return amount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }
}
