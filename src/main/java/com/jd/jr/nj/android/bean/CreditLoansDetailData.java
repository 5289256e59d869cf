/*
 * One name/value row of a detail list, made of two read-only strings.
 */
package com.jd.jr.nj.android.bean;

public class CreditLoansDetailData {
    private String columnName;
    private String columnValue;

    public String getColumnName() {
        return columnName;
    }

    public String getColumnValue() {
        return columnValue;
    }
}
