/*
 * Holds one banner's image URL plus an optional jump target and tracking record, and converts them
 * both to a Bundle and to a Parcel. asBundle and the Bundle constructor share the keys "imgUrl",
 * "jumpData" and "trackBean". writeToParcel and the Parcel constructor share a fixed order: the
 * string first, then the jump bundle, then the tracking bundle. The nested objects travel as their
 * own bundles and are rebuilt through their Bundle constructors, so a null object stays null after
 * a round trip.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.jd.jrapp.library.common.source.ForwardBean;
import com.jd.jrapp.library.common.source.MTATrackBean;

/**
 * 描述：banner数据模型
 */
public class BannerDataExport implements Bundleable, Parcelable {

    public String imgUrl;
    public ForwardBean jumpData;
    public MTATrackBean trackBean;

    public BannerDataExport(String imgUrl, ForwardBean jumpData, MTATrackBean trackBean) {
        this.imgUrl = imgUrl;
        this.jumpData = jumpData;
        this.trackBean = trackBean;
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", imgUrl);
        // When jumpData is absent the key is left out, and the Bundle constructor then reads it
        // back as null.
        if (jumpData != null) {
            bundle.putBundle("jumpData", jumpData.asBundle());
        }
        if (trackBean != null) {
            bundle.putBundle("trackBean", trackBean.asBundle());
        }
        return bundle;
    }

    @Override
    public int describeContents() {
        // No special content such as file descriptors is written, so the flag set is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        // 空值也写入占位，保证读取顺序一致
        if (jumpData != null) {
            dest.writeBundle(jumpData.asBundle());
        } else {
            dest.writeBundle(null);
        }
        if (trackBean != null) {
            dest.writeBundle(trackBean.asBundle());
        } else {
            dest.writeBundle(null);
        }
    }

    public static final Parcelable.Creator<BannerDataExport> CREATOR = new Parcelable.Creator<BannerDataExport>() {
        @Override
        public BannerDataExport createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which must read the fields in the same order
            // writeToParcel wrote them.
            return new BannerDataExport(source);
        }

        @Override
        public BannerDataExport[] newArray(int size) {
            return new BannerDataExport[size];
        }
    };

    public BannerDataExport(Bundle bundle) {
        this.imgUrl = bundle.getString("imgUrl");
        Bundle forwardBeanBundle = bundle.getBundle("jumpData");
        if (null != forwardBeanBundle) {
            this.jumpData = new ForwardBean(forwardBeanBundle);
        }
        Bundle trackBundle = bundle.getBundle("trackBean");
        if (null != trackBundle) {
            this.trackBean = new MTATrackBean(trackBundle);
        }
    }

    public BannerDataExport(Parcel in) {
        this.imgUrl = in.readString();
        Bundle forwardBeanBundle = in.readBundle();
        if (null != forwardBeanBundle) {
            this.jumpData = new ForwardBean(forwardBeanBundle);
        }
        Bundle trackBundle = in.readBundle();
        if (null != trackBundle) {
            this.trackBean = new MTATrackBean(trackBundle);
        }
    }
}
