/*
 * One key and value row of an order, with a flag that says whether the value may be copied.
 */
package com.jd.jr.nj.android.bean;

public class InsuranceOrderField {
    private String key;
    private String value;
    private boolean canCopy;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isCanCopy() {
        return canCopy;
    }
}
