/*
 * Wraps one shortUrl string, read through its getter.
 */
package com.jd.jr.nj.android.bean;

/**
 * 生成的短链接
 */
public class ShortUrl {
    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }
}
