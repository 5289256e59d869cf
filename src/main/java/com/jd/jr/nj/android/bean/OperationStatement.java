/*
 * One statement row: amount, status description, time and type, all kept as strings rather than
 * numbers or dates.
 */
package com.jd.jr.nj.android.bean;

public class OperationStatement {
    private String amount;
    private String status_desc;
    private String time;
    private String type;

    public String getAmount() {
        return amount;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
