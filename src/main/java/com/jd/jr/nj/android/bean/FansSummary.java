/*
 * Fan totals kept as three read-only strings (description, todayAddExt and totalExt), none of them
 * converted to numbers.
 */
package com.jd.jr.nj.android.bean;

public class FansSummary {
    private String description;
    private String todayAddExt;
    private String totalExt;

    public String getDescription() {
        return description;
    }

    public String getTodayAddExt() {
        return todayAddExt;
    }

    public String getTotalExt() {
        return totalExt;
    }
}
