/*
 * Read-only holder for one activity entry: nine strings with getters and no setters or
 * constructor, so only reflection, as a JSON parser uses, can fill them. Any field missing from
 * the source data stays null, so callers must check each value before they use it.
 */
package com.jd.jr.nj.android.bean;

public class AcquireNewActivity {
    private String actId;
    private String actUrl;
    private String actType;
    private String bankNameTitle;
    private String bizCat;
    private String imageUrl;
    private String keyNoteUrl;
    private String shareContent;
    private String showTitle;

    public String getActId() {
        return actId;
    }

    public String getActUrl() {
        return actUrl;
    }

    public String getBankNameTitle() {
        return bankNameTitle;
    }

    public String getBizCat() {
        return bizCat;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKeyNoteUrl() {
        return keyNoteUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getActType() {
        return actType;
    }
}
