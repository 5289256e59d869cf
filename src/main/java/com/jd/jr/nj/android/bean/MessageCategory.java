/*
 * Describes one message category: icon URL, latest date string, intro text, name and unread count.
 * unread_num is an int, so an absent count reads as 0.
 */
package com.jd.jr.nj.android.bean;

public class MessageCategory {
    private String icon_url;
    private String lastest_date;
    private String msg_intro;
    private String msg_name;
    private int unread_num;

    public String getIcon_url() {
        return icon_url;
    }

    public String getLastest_date() {
        return lastest_date;
    }

    public String getMsg_intro() {
        return msg_intro;
    }

    public String getMsg_name() {
        return msg_name;
    }

    public int getUnread_num() {
        return unread_num;
    }
}
