package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class Goods implements Parcelable {
    private boolean hasCoupon;

    private String bizCat;
    private String commissionShareShow;
    private String crossOutPrice;
    private String expectCommissionShareShow;
    private String finalPrice;
    private String finalPriceType;
    private String goodsDetailReminderInfo;
    private String imageUrl;
    private String isCollect;
    private String materialUrl;
    private String promotionCommission;
    private String sku;
    private String skuName;
    private String wlCommission;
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

    @Override
    public int describeContents() {
        return 0;
    }

    // 字段随Gson一起写入Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Goods.class);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    public boolean hasCoupon() {
        return hasCoupon;
    }
}
