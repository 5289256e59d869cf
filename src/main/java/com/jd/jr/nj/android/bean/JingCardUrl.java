/*
 * Wraps one forward URL string, null until it is filled.
 */
package com.jd.jr.nj.android.bean;

public class JingCardUrl {
    private String forwardUrl;

    public String getForwardUrl() {
        return forwardUrl;
    }
}
