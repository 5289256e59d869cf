/*
 * Banner entry of three read-only strings (filter, pic_url and title) that can be restored through
 * its own CREATOR.
 */
package com.jd.jr.nj.android.bean;

public class GoodsBanner extends GsonParcelable {
    private String filter;
    private String pic_url;
    private String title;

    public String getFilter() {
        return filter;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getTitle() {
        return title;
    }

    public static final Creator<GoodsBanner> CREATOR = creator(GoodsBanner.class);
}
