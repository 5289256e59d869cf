/*
 * Holds one message's title, content, created date and small icon URL, all as strings; the date is
 * not parsed here.
 */
package com.jd.jr.nj.android.bean;

public class MessageDetail {
    private String content;
    private String created_date;
    private String small_icon_url;
    private String title;

    public String getContent() {
        return content;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getSmall_icon_url() {
        return small_icon_url;
    }

    public String getTitle() {
        return title;
    }
}
