/*
 * Holds a banner's link, picture, title and show count, and turns them into a ShareEntity.
 */
package com.jd.jr.nj.android.bean;

public class HomeTopBanner {
    private String biz_url;
    private String pic_url;
    private int show_times;
    private String show_title;

    public String getBiz_url() {
        return biz_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getShow_times() {
        return show_times;
    }

    public String getShow_title() {
        return show_title;
    }

    /**
     * Uses show_title as both title and description, since the banner has no other text field;
     * values pass through as they are, nulls included.
     */
    public ShareEntity convert2ShareEntity() {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(show_title);
        entity.setDescription(show_title);
        entity.setUrl(biz_url);
        entity.setPicUrl(pic_url);
        return entity;
    }
}
