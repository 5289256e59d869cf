/*
 * Wraps one bindUrl string that can be read only through its getter.
 */
package com.jd.jr.nj.android.bean;

public class BindUrl {
    private String bindUrl;

    public String getBindUrl() {
        return bindUrl;
    }
}
