/*
 * Carries one unread count, which is 0 when never set.
 */
package com.jd.jr.nj.android.bean;

public class UnreadMsg {
    private int unreadNum;

    public int getUnreadNum() {
        return unreadNum;
    }
}
