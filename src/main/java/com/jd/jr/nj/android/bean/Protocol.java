/*
 * Wraps one protocol name string, null until it is filled.
 */
package com.jd.jr.nj.android.bean;

public class Protocol {
    private String name;

    public String getName() {
        return name;
    }
}
