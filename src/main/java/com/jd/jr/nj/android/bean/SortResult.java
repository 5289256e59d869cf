/*
 * A configId and showSort pair that has setters but no getters.
 */
package com.jd.jr.nj.android.bean;

public class SortResult {
    private String configId;
    private String showSort;

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setShowSort(String showSort) {
        this.showSort = showSort;
    }
}
