/*
 * Wraps one clickUrl string that can be read only through its getter.
 */
package com.jd.jr.nj.android.bean;

public class ClickUrl {
    private String clickUrl;

    public String getClickUrl() {
        return clickUrl;
    }
}
