/*
 * One commission entry with four read-only strings and a monthCard flag, which is false when the
 * data leaves it out.
 */
package com.jd.jr.nj.android.bean;

public class CommissionItem {
    private String commission;
    private String date;
    private String status;
    private String title;
    private boolean monthCard;

    public String getCommission() {
        return commission;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMonthCard() {
        return monthCard;
    }
}
