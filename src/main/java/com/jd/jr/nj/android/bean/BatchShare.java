/*
 * Holds four share strings that have no getters. They leave this class only when converted into a
 * new ShareEntity, where shareContent becomes the description.
 */
package com.jd.jr.nj.android.bean;

public class BatchShare {
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String sharePicUrl;



    public ShareEntity convert2ShareEntity() {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(shareTitle);
        entity.setDescription(shareContent);
        entity.setUrl(shareUrl);
        entity.setPicUrl(sharePicUrl);
        return entity;
    }
}
