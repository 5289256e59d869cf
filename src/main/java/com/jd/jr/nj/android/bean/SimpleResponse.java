/*
 * Carries a single int res_code, read through its getter.
 */
package com.jd.jr.nj.android.bean;

public class SimpleResponse {
    private int res_code;

    public int getRes_code() {
        return res_code;
    }
}
