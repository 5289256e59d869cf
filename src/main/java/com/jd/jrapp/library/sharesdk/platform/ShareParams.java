/*
 * Mutable holder of one share's options, read by platforms through alias accessors. Some fields
 * are reachable only under another name. There is no getContent, getWebpageUrl or getThumbUrl, so
 * readers use getDescription or getSummary, getTargetUrl, and getImagePath or getImageLocalPath.
 * miniProgramType has a getter but no setter here, so through these methods it keeps its default
 * 0.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.graphics.Bitmap;

/**
 * 分享参数。shareType：1 文本，2 图片，4 网页，5 附加信息，6 链接，11 小程序。
 * ShareManager writes the fields under one set of names and the platforms read them under
 * another; each pair below is one field.
 */
public class ShareParams {

    /**
     * Holds one of the type codes listed above; nothing in this class checks the value.
     */
    private int shareType;
    private String title;
    /** content = description = summary */
    private String content;
    /** webpageUrl = targetUrl */
    private String webpageUrl;
    /** miniProgramId = userName (小程序原始ID) */
    private String miniProgramId;
    /** miniProgramPath = path (小程序页面路径) */
    private String miniProgramPath;
    /** 正式版:0，测试版:1，体验版:2 */
    private int miniProgramType;
    /**
     * Kept apart from thumbUrl; the image-path getters never return this field.
     */
    private String imageUrl;
    /** thumbUrl = imagePath = imageLocalPath (本地图片或缩略图) */
    private String thumbUrl;
    private Bitmap bitmap;
    private String tag;
    private String appName;
    private String appUrl;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setContent and setDescription write the same field, so the later call wins. setContent("a")
     * followed by setDescription("b") leaves getSummary() returning "b".
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.content = description;
    }

    public String getDescription() {
        return content;
    }

    public String getSummary() {
        return content;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    /**
     * Writes the same field as setWebpageUrl, so whichever setter runs last decides what
     * getTargetUrl returns.
     */
    public void setTargetUrl(String targetUrl) {
        this.webpageUrl = targetUrl;
    }

    public String getTargetUrl() {
        return webpageUrl;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getUserName() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public String getPath() {
        return miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getImagePath() {
        return thumbUrl;
    }

    public String getImageLocalPath() {
        return thumbUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
