/*
 * New-version data that Android can pass in a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order (versionCode, versionName, content, downloadUrl,
 * forceUpdate), or values land in the wrong fields when read back.
 */
package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新版本信息：版本号、版本名、更新说明、下载地址、是否强制更新
 */
public class Version implements Parcelable {
    private int versionCode;
    private String versionName;
    private String content;
    private String downloadUrl;
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    protected Version(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        content = in.readString();
        downloadUrl = in.readString();
        // forceUpdate travels as a byte: true writes 1 and false writes 0, and any non-zero byte
        // reads back as true.
        forceUpdate = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(content);
        dest.writeString(downloadUrl);
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            // Returns a sized array of nulls, which Parcel uses when reading typed arrays.
            return new Version[size];
        }
    };
}
