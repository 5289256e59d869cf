/*
 * Wraps one register URL string, null until it is filled.
 */
package com.jd.jr.nj.android.bean;

public class QueryRegisterInfo {
    private String registerUrl;

    public String getRegisterUrl() {
        return registerUrl;
    }
}
