/*
 * Adds a lesson's title, picture and file URLs, duration, and collect, view and score counts to
 * the base file type and learn id. The counts and duration are ints, so absent values read as 0.
 */
package com.jd.jr.nj.android.bean;

public class LessonDetail extends LessonBase {
    private int collectNum;
    private int duration;
    private String fileUrl;
    private String picUrl;
    private int pvNum;
    private int scoreValue;
    private String title;

    public int getCollectNum() {
        return collectNum;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPvNum() {
        return pvNum;
    }

    public int getScoreValue() {
        return scoreValue;
    }

    public String getTitle() {
        return title;
    }
}
