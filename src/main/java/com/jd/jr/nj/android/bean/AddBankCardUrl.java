/*
 * Wraps one url string that can be read only through its getter.
 */
package com.jd.jr.nj.android.bean;

public class AddBankCardUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
