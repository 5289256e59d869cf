/*
 * Goods with show_title, price texts, commission_rate, two pictures and summary lines, convertible
 * to a ShareEntity. convert2ShareEntity maps show_title to title, price_desc to description,
 * pic_url to picture and biz_url to link; poster_pic, original_price, commission_rate and summary
 * stay out of the share.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class TodaySaleGoods {
    private String biz_url;
    private String commission_rate;
    private String original_price;
    private String pic_url;
    private String poster_pic;
    private String price_desc;
    private String show_title;
    private List<String> summary;

    public String getBiz_url() {
        return biz_url;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPoster_pic() {
        return poster_pic;
    }

    public String getPrice_desc() {
        return price_desc;
    }

    public String getShow_title() {
        return show_title;
    }

    public List<String> getSummary() {
        return summary;
    }

    public ShareEntity convert2ShareEntity() {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(show_title);
        entity.setDescription(price_desc);
        // biz_url goes in as it is, so a null or empty value gives a share with no link.
        entity.setUrl(biz_url);
        entity.setPicUrl(pic_url);
        return entity;
    }
}
