/*
 * Goods data that can be turned into either a ShareEntity or a Poster. Both conversions take their
 * link from shareLink, so a share and a poster of the same goods point to the same address. The
 * share uses share_desc as its text, while the poster uses top_copywriting and also carries
 * jd_price.
 */
package com.jd.jr.nj.android.bean;

public class StationExclusiveGoods {
    private String bizCat;
    private String biz_url;
    private String commission_desc;
    private String goods_name;
    private String jd_price;
    private String mobile_picLink;
    private String share_desc;
    private String top_copywriting;
    private String url;

    public String getBizCat() {
        return bizCat;
    }

    public String getBiz_url() {
        return biz_url;
    }

    public String getCommission_desc() {
        return commission_desc;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getJd_price() {
        return jd_price;
    }

    public String getMobile_picLink() {
        return mobile_picLink;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getTop_copywriting() {
        return top_copywriting;
    }

    public String getUrl() {
        return url;
    }

    /** The link a share carries: the biz url, or the goods' own url when it has none. */
    private String shareLink() {
        // For example, biz_url null or "" gives url, while biz_url "x" gives "x" even when url is
        // set.
        return biz_url == null || biz_url.isEmpty() ? url : biz_url;
    }

    public ShareEntity convert2ShareEntity() {
        // A fresh entity on each call, so changing it leaves this goods object alone.
        ShareEntity entity = new ShareEntity();
        entity.setTitle(goods_name);
        entity.setDescription(share_desc);
        entity.setUrl(shareLink());
        entity.setPicUrl(mobile_picLink);
        return entity;
    }

    public Poster convert2Poster() {
        Poster poster = new Poster();
        poster.setTitle(goods_name);
        poster.setPic(mobile_picLink);
        poster.setGood_price(jd_price);
        poster.setRemark(top_copywriting);
        poster.setShareUrl(shareLink());
        return poster;
    }
}
