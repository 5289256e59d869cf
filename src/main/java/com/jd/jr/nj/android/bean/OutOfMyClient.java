/*
 * Pairs a mobile number with its bind status, both as strings.
 */
package com.jd.jr.nj.android.bean;

public class OutOfMyClient {
    private String bindStatus;
    private String mobile;

    public String getBindStatus() {
        return bindStatus;
    }

    public String getMobile() {
        return mobile;
    }
}
