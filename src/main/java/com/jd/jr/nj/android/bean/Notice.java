package com.jd.jr.nj.android.bean;

public class Notice {
    private String created_date;
    private String id;
    private String summary;
    private String title;

    public String getCreated_date() {
        return created_date;
    }

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
