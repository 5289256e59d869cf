/*
 * Describes one goods item: title, image, price, commission text, SKU, and share title, content
 * and picture, plus a checked flag for selection. Only checked has a setter, so it is the one
 * field callers change after the data is filled.
 */
package com.jd.jr.nj.android.bean;

public class JdGoodsCollection {
    private String commissionDesc;
    private String imgUrl;
    private String price;
    private String shareContent;
    private String sharePicUrl;
    private String shareTitle;
    private String sku;
    private String title;
    /**
     * Starts false and keeps whatever setChecked last gave it.
     */
    private boolean checked;

    public String getCommissionDesc() {
        return commissionDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
