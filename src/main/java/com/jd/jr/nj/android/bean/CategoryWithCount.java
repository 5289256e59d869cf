/*
 * Key/value pair with a count, all kept as strings, so the count must be parsed before any
 * arithmetic.
 */
package com.jd.jr.nj.android.bean;

public class CategoryWithCount {
    private String count;
    private String key;
    private String value;

    public String getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
