/*
 * One saved product with twelve read-only strings and a checked flag. The flag starts as false and
 * is the only value that code can change. The object can be restored through CREATOR.
 */
package com.jd.jr.nj.android.bean;

public class GoodsCollection extends GsonParcelable {
    private String collectTime;
    private String comments;
    /**
     * The count and the price are strings, so any arithmetic on them must parse them first.
     */
    private String defaultCollageCount;
    private String defaultCollagePrice;
    private String goodCommentsRate;
    private String imageUrl;
    /**
     * The share strings have getters here, but unlike in GoodsGroup, no method turns them into a
     * ShareEntity.
     */
    private String shareContent;
    private String sharePicUrl;
    private String shareTitle;
    private String sku;
    private String skuName;
    private String wlPrice;
    /**
     * Changes only through setChecked or the deserializer.
     */
    private boolean checked;

    public String getCollectTime() {
        return collectTime;
    }

    public String getComments() {
        return comments;
    }

    public String getDefaultCollageCount() {
        return defaultCollageCount;
    }

    public String getDefaultCollagePrice() {
        return defaultCollagePrice;
    }

    public String getGoodCommentsRate() {
        return goodCommentsRate;
    }

    public String getImageUrl() {
        return imageUrl;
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

    public String getSkuName() {
        return skuName;
    }

    public String getWlPrice() {
        return wlPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static final Creator<GoodsCollection> CREATOR = creator(GoodsCollection.class);
}
