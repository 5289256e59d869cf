/*
 * Pairs a pin with a status, both kept as strings.
 */
package com.jd.jr.nj.android.bean;

public class QueryPersonApplyStatus {
    private String pin;
    private String status;

    public String getPin() {
        return pin;
    }

    public String getStatus() {
        return status;
    }
}
