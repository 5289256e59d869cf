/*
 * Holds a hint string and a flag that is read through inBlackList() and is false by default.
 */
package com.jd.jr.nj.android.bean;

public class BlackListCheckResult {
    private boolean inBlackList;

    private String hint;

    public String getHint() {
        return hint;
    }

    public boolean inBlackList() {
        return inBlackList;
    }
}
