/*
 * Adds two strings, promoteNumExt and tipsDesc, to what CommonData of the same T holds.
 */
package com.jd.jr.nj.android.bean;

/**
 * 邀请好友列表的data
 */
public class InvationData<T> extends CommonData<T> {
    private String promoteNumExt;
    private String tipsDesc;


    public String getPromoteNumExt() {
        return promoteNumExt;
    }

    public String getTipsDesc() {
        return tipsDesc;
    }
}
