package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class GoodsBanner implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    // 字段随Gson一起写入Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<GoodsBanner> CREATOR = new Creator<GoodsBanner>() {
        @Override
        public GoodsBanner createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), GoodsBanner.class);
        }

        @Override
        public GoodsBanner[] newArray(int size) {
            return new GoodsBanner[size];
        }
    };
}
