/*
 * Holds a result code and message; an absent code reads as 0.
 */
package com.jd.jr.nj.android.bean;

public class JingCardPromotionApplyResult {
    private int resCode;
    private String resMsg;

    public int getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
