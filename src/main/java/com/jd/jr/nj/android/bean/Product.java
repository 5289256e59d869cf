/*
 * Describes one product with its category, link, picture, hot sell title, title, keynote and
 * introduction, and builds a ShareEntity from it.
 */
package com.jd.jr.nj.android.bean;

public class Product {
    private String bizCat;
    private String biz_url;
    private String hot_sell_title;
    private String pic_url;
    private String show_introduction;
    private String show_keynote;
    private String show_title;

    public String getBizCat() {
        return bizCat;
    }

    public String getBiz_url() {
        return biz_url;
    }

    public String getHot_sell_title() {
        return hot_sell_title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getShow_introduction() {
        return show_introduction;
    }

    public String getShow_keynote() {
        return show_keynote;
    }

    public String getShow_title() {
        return show_title;
    }

    /**
     * Takes the description from show_keynote, not show_introduction, so unlike HomeTopBanner it
     * differs from the title; null fields pass through unchanged.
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
