/*
 * Holds a notice's title, content and created date, all as strings with no parsing here.
 */
package com.jd.jr.nj.android.bean;

public class NoticeDetail {
    private String content;
    private String created_date;
    private String title;

    public String getContent() {
        return content;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getTitle() {
        return title;
    }
}
