/*
 * Adds a picture url, a title and an int validCustomerCount to the share and status data from
 * GoodsGroup. All three are read-only.
 */
package com.jd.jr.nj.android.bean;

public class GoodsGroupMultiple extends GoodsGroup {
    private String imgUrl;
    private String title;
    private int validCustomerCount;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getValidCustomerCount() {
        return validCustomerCount;
    }
}
