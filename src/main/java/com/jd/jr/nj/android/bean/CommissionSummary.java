/*
 * Summary made of three read-only strings: addToday, commissionSum and description. The amounts
 * are kept as text, not as numbers.
 */
package com.jd.jr.nj.android.bean;

public class CommissionSummary {
    private String addToday;
    private String commissionSum;
    private String description;

    public String getAddToday() {
        return addToday;
    }

    public String getCommissionSum() {
        return commissionSum;
    }

    public String getDescription() {
        return description;
    }
}
