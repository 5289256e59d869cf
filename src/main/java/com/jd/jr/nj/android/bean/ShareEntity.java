/*
 * Share content (title, description, link and picture) that can be parceled and turned into a
 * Poster. Setters fill it, and convert2Poster copies the same values into a new Poster, mapping
 * description to remark and url to shareUrl; picUrl has no getter, so that conversion is where it
 * is read.
 */
package com.jd.jr.nj.android.bean;

public class ShareEntity extends GsonParcelable {
    private String description;
    private String title;
    private String url;
    private String picUrl;

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Parceled instances are rebuilt through this CREATOR, which the superclass helper builds for
     * ShareEntity.
     */
    public static final Creator<ShareEntity> CREATOR = creator(ShareEntity.class);

    public Poster convert2Poster() {
        Poster poster = new Poster();
        poster.setTitle(title);
        poster.setPic(picUrl);
        poster.setRemark(description);
        poster.setShareUrl(url);
        return poster;
    }
}
