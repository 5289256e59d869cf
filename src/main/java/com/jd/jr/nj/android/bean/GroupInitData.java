package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;

public class GroupInitData implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    // 字段随Gson一起写入Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<GroupInitData> CREATOR = new Creator<GroupInitData>() {
        @Override
        public GroupInitData createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), GroupInitData.class);
        }

        @Override
        public GroupInitData[] newArray(int size) {
            return new GroupInitData[size];
        }
    };
}
