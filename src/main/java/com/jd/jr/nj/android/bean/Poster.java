/*
 * Holds a poster's title, remark, price, coupon, picture and share URL, and goes into a Parcel as
 * its Gson JSON through GsonParcelable. All six fields travel that way, so a field added here is
 * parceled with no parcel code to change.
 */
package com.jd.jr.nj.android.bean;

public class Poster extends GsonParcelable {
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

    /**
     * Gson skips static fields, so CREATOR is left out of the JSON; Android looks it up by this
     * name.
     */
    public static final Creator<Poster> CREATOR = creator(Poster.class);
}
