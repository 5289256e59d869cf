/*
 * Adds a lesson's title, picture, duration and read state to the base, plus a series' id, title
 * and picture and a flag marking a series. isRead is a string, not a boolean, while series is a
 * primitive flag that reads as false when absent.
 */
package com.jd.jr.nj.android.bean;

public class LessonSimple extends LessonBase {
    private int duration;
    private String isRead;
    private String picUrl;
    private String seriesId;
    private String seriesPicUrl;
    private String seriesTitle;
    private String title;
    private boolean series;

    public int getDuration() {
        return duration;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesPicUrl() {
        return seriesPicUrl;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSeries() {
        return series;
    }
}
