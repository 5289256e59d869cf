package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class BatchShareRequestParam implements Parcelable {
    private String skuId;
    private String bizType;

    public BatchShareRequestParam(String skuId, String bizType) {
        this.skuId = skuId;
        this.bizType = bizType;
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

    public static final Creator<BatchShareRequestParam> CREATOR = new Creator<BatchShareRequestParam>() {
        @Override
        public BatchShareRequestParam createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), BatchShareRequestParam.class);
        }

        @Override
        public BatchShareRequestParam[] newArray(int size) {
            return new BatchShareRequestParam[size];
        }
    };
}
