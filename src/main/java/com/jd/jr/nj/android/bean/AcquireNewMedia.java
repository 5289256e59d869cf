/*
 * Read-only holder of three strings (actUrl, imageUrl and url) that has getters only. Any field
 * left unset stays null.
 */
package com.jd.jr.nj.android.bean;

public class AcquireNewMedia {
    private String actUrl;
    private String imageUrl;
    private String url;

    public String getActUrl() {
        return actUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
