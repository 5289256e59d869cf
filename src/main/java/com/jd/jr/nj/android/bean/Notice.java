/*
 * Holds one notice's id, title, summary and created date; id is a long, so an absent id reads as
 * 0.
 */
package com.jd.jr.nj.android.bean;

public class Notice {
    private String created_date;
    private long id;
    private String summary;
    private String title;

    public String getCreated_date() {
        return created_date;
    }

    public long getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
