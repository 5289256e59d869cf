/*
 * Read-only current and total growth values plus a progress-bar text; with no setters, only
 * reflection can fill its fields.
 */
package com.jd.jr.nj.android.bean;

public class RestGrowthValue {
    private int currentGrowthValue;
    private String progressBarDesc;
    private int totalGrowthValue;

    public int getCurrentGrowthValue() {
        return currentGrowthValue;
    }

    public String getProgressBarDesc() {
        return progressBarDesc;
    }

    public int getTotalGrowthValue() {
        return totalGrowthValue;
    }
}
