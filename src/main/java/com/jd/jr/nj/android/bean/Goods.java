/*
 * Product data that can be restored through its CREATOR. Prices, commissions, links and names are
 * read-only strings. checked and isCollect are the only two fields that code can change.
 */
package com.jd.jr.nj.android.bean;

public class Goods extends GsonParcelable {
    /**
     * Read through hasCoupon() and not through a get or is getter. It is false when the data
     * leaves it out.
     */
    private boolean hasCoupon;

    private String bizCat;
    private String commissionShareShow;
    private String crossOutPrice;
    private String expectCommissionShareShow;
    /**
     * Prices are kept as text, so any arithmetic or sorting by price must parse them first.
     */
    private String finalPrice;
    private String finalPriceType;
    private String goodsDetailReminderInfo;
    private String imageUrl;
    /**
     * Kept as a String, not a boolean, so callers compare its text. setIsCollect replaces it with
     * whatever value it is given.
     */
    private String isCollect;
    private String materialUrl;
    private String promotionCommission;
    private String sku;
    private String skuName;
    private String wlCommission;
    /**
     * Starts as false and changes only through setChecked or the deserializer.
     */
    private boolean checked;

    public String getBizCat() {
        return bizCat;
    }

    public String getCommissionShareShow() {
        return commissionShareShow;
    }

    public String getCrossOutPrice() {
        return crossOutPrice;
    }

    public String getExpectCommissionShareShow() {
        return expectCommissionShareShow;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public String getFinalPriceType() {
        return finalPriceType;
    }

    public String getGoodsDetailReminderInfo() {
        return goodsDetailReminderInfo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public String getPromotionCommission() {
        return promotionCommission;
    }

    public String getSku() {
        return sku;
    }

    public String getSkuName() {
        return skuName;
    }

    public String getWlCommission() {
        return wlCommission;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * Typed to Goods, so a restored object comes back as this class.
     */
    public static final Creator<Goods> CREATOR = creator(Goods.class);

    public boolean hasCoupon() {
        return hasCoupon;
    }
}
