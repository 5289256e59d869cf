package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class Poster implements Parcelable {
    private String coupon_discount;
    private String good_price;
    private String pic;
    private String remark;
    private String shareUrl;
    private String title;

    public String getCoupon_discount() {
        return coupon_discount;
    }

    public String getGood_price() {
        return good_price;
    }

    public String getPic() {
        return pic;
    }

    public String getRemark() {
        return remark;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setGood_price(String good_price) {
        this.good_price = good_price;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public static final Creator<Poster> CREATOR = new Creator<Poster>() {
        @Override
        public Poster createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Poster.class);
        }

        @Override
        public Poster[] newArray(int size) {
            return new Poster[size];
        }
    };
}
