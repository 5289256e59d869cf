package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class DataCenter implements Parcelable {
    private String key;
    private String name;
    private int template;
    private String picUrl;

    public String getKey() {
        return key;
    }

    public int getTemplate() {
        return template;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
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

    public static final Creator<DataCenter> CREATOR = new Creator<DataCenter>() {
        @Override
        public DataCenter createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), DataCenter.class);
        }

        @Override
        public DataCenter[] newArray(int size) {
            return new DataCenter[size];
        }
    };
}
