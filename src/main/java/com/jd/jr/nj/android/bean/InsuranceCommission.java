/*
 * A title and value string pair for one commission line.
 */
package com.jd.jr.nj.android.bean;

public class InsuranceCommission {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
