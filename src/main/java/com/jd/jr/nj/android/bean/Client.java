/*
 * Holds three read-only strings (createdDate, jdPin and mobile). The date is kept as text and is
 * not parsed.
 */
package com.jd.jr.nj.android.bean;

public class Client {
    private String createdDate;
    private String jdPin;
    private String mobile;

    public String getCreatedDate() {
        return createdDate;
    }

    public String getJdPin() {
        return jdPin;
    }

    public String getMobile() {
        return mobile;
    }
}
