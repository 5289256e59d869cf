/*
 * Base class of GoodsGroupSingle and GoodsGroupMultiple. It holds four share strings, which are
 * turned into a ShareEntity on request, and a collage id. It also holds two status strings and two
 * clickable flags that code can update through setters.
 */
package com.jd.jr.nj.android.bean;

public class GoodsGroup {
    /**
     * These have no getters. They leave this class only through convert2ShareEntity.
     */
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String sharePicUrl;

    private String collageId;
    private String collageStatus;
    private String status;
    /**
     * Both flags start as false and change only through their setters or the deserializer.
     */
    private boolean leftStatusClickable;
    private boolean rightStatusClickable;

    public String getCollageId() {
        return collageId;
    }

    public String getCollageStatus() {
        return collageStatus;
    }

    public String getStatus() {
        return status;
    }

    public boolean isLeftStatusClickable() {
        return leftStatusClickable;
    }

    public boolean isRightStatusClickable() {
        return rightStatusClickable;
    }

    public void setCollageStatus(String collageStatus) {
        this.collageStatus = collageStatus;
    }

    public void setLeftStatusClickable(boolean leftStatusClickable) {
        this.leftStatusClickable = leftStatusClickable;
    }

    public void setRightStatusClickable(boolean rightStatusClickable) {
        this.rightStatusClickable = rightStatusClickable;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Builds a new ShareEntity on each call. shareContent becomes the description, and editing the
     * entity leaves this object's fields unchanged.
     */
    public ShareEntity convert2ShareEntity() {
        ShareEntity entity = new ShareEntity();
        entity.setTitle(shareTitle);
        entity.setDescription(shareContent);
        entity.setUrl(shareUrl);
        entity.setPicUrl(sharePicUrl);
        return entity;
    }
}
