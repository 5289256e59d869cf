/*
 * Created only through the nested Builder, since the constructor is private. It has getters but no
 * setters, so its fields are fixed once built, and any value the builder never received stays
 * null.
 */
package com.jd.jr.nj.android.bean;

/**
 * 打开WebActivity时随带的分享、推送、商品信息
 */
public class WebActivityExtra {
    private PushMsg pushMsg;
    private ShareEntity shareEntity;
    private Poster poster;
    private String posterPicUrl;
    private String title;
    private String goodsSku;
    private String goodsBizType;
    private String goodsCommission;

    /**
     * Copies each builder field once. Object fields such as pushMsg are shared references rather
     * than copies, so later edits to those objects show through here.
     */
    private WebActivityExtra(Builder builder) {
        pushMsg = builder.pushMsg;
        shareEntity = builder.shareEntity;
        poster = builder.poster;
        posterPicUrl = builder.posterPicUrl;
        title = builder.title;
        goodsSku = builder.goodsSku;
        goodsBizType = builder.goodsBizType;
        goodsCommission = builder.goodsCommission;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public Poster getPoster() {
        return poster;
    }

    public String getPosterPicUrl() {
        return posterPicUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getGoodsSku() {
        return goodsSku;
    }

    public String getGoodsBizType() {
        return goodsBizType;
    }

    public String getGoodsCommission() {
        return goodsCommission;
    }

    /**
     * Each setter stores its value and returns the same builder so calls chain, for example new
     * Builder().title(t).poster(p).build(); calling a setter twice keeps the last value.
     */
    public static class Builder {
        private PushMsg pushMsg;
        private ShareEntity shareEntity;
        private Poster poster;
        private String posterPicUrl;
        private String title;
        private String goodsSku;
        private String goodsBizType;
        private String goodsCommission;

        public Builder pushMsg(PushMsg pushMsg) {
            this.pushMsg = pushMsg;
            return this;
        }

        public Builder shareEntity(ShareEntity shareEntity) {
            this.shareEntity = shareEntity;
            return this;
        }

        public Builder poster(Poster poster) {
            this.poster = poster;
            return this;
        }

        public Builder posterPicUrl(String posterPicUrl) {
            this.posterPicUrl = posterPicUrl;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder goodsSku(String goodsSku) {
            this.goodsSku = goodsSku;
            return this;
        }

        public Builder goodsBizType(String goodsBizType) {
            this.goodsBizType = goodsBizType;
            return this;
        }

        public Builder goodsCommission(String goodsCommission) {
            this.goodsCommission = goodsCommission;
            return this;
        }

        /**
         * Every call makes a new WebActivityExtra from the builder's current values. One builder
         * can therefore produce several extras, and changing the builder afterwards leaves earlier
         * ones unchanged.
         */
        public WebActivityExtra build() {
            return new WebActivityExtra(this);
        }
    }
}
