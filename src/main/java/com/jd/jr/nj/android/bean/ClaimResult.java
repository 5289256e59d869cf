/*
 * Holds one read-only receivedInfo string from a claim.
 */
package com.jd.jr.nj.android.bean;

public class ClaimResult {
    private String receivedInfo;

    public String getReceivedInfo() {
        return receivedInfo;
    }
}
