/*
 * Read-only activity data with snake_case field names; it can also be turned into a ShareEntity.
 */
package com.jd.jr.nj.android.bean;

public class ActivityDetail {
    private String biz_url;
    private String pic_url;
    private String share_poster_pic_url;
    private String show_keynote;
    private String show_title;

    public String getBiz_url() {
        return biz_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getShare_poster_pic_url() {
        return share_poster_pic_url;
    }

    public String getShow_keynote() {
        return show_keynote;
    }

    public String getShow_title() {
        return show_title;
    }

    /**
     * Maps show_title to the title, show_keynote to the description, biz_url to the url and
     * pic_url to the picture. share_poster_pic_url is not copied into the entity.
     */
    public ShareEntity convert2ShareEntity() {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(show_title);
        entity.setDescription(show_keynote);
        entity.setUrl(biz_url);
        entity.setPicUrl(pic_url);
        return entity;
    }
}
