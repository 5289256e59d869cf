package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class StationInfo implements Parcelable {
    private String address;
    private String agreName;
    private String agreUrl;
    private String prefixAddress;
    private boolean agreAccepted;

    public String getAddress() {
        return address;
    }

    public String getAgreName() {
        return agreName;
    }

    public String getAgreUrl() {
        return agreUrl;
    }

    public String getPrefixAddress() {
        return prefixAddress;
    }

    public boolean isAgreAccepted() {
        return agreAccepted;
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

    public static final Creator<StationInfo> CREATOR = new Creator<StationInfo>() {
        @Override
        public StationInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), StationInfo.class);
        }

        @Override
        public StationInfo[] newArray(int size) {
            return new StationInfo[size];
        }
    };
}
