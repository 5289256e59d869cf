/*
 * Parcelable station data holding address, prefixAddress, agreName, agreUrl and agreAccepted, all
 * read-only through getters.
 */
package com.jd.jr.nj.android.bean;

public class StationInfo extends GsonParcelable {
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

    /**
     * Android finds this static CREATOR to rebuild a StationInfo from a Parcel.
     */
    public static final Creator<StationInfo> CREATOR = creator(StationInfo.class);
}
