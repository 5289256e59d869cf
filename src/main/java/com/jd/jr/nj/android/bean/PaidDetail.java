/*
 * Holds a title, an amount and a pay time for one entry, each a string as received.
 */
package com.jd.jr.nj.android.bean;

/**
 * 一条已发放的佣金
 */
public class PaidDetail {
    private String title;
    private String amount;
    private String payTime;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayTime() {
        return payTime;
    }
}
