/*
 * Holds two amount and URL pairs, one for iou and one for xjk, each value kept as a string.
 */
package com.jd.jr.nj.android.bean;

public class PositionInfo {
    private String iou_limit_amount;
    private String iou_url;
    private String xjk_freeze_amount;
    private String xjk_url;

    public String getIou_limit_amount() {
        return iou_limit_amount;
    }

    public String getIou_url() {
        return iou_url;
    }

    public String getXjk_freeze_amount() {
        return xjk_freeze_amount;
    }

    public String getXjk_url() {
        return xjk_url;
    }
}
