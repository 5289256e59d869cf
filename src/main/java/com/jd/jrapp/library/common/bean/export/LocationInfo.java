/*
 * Holds a location as longitude and latitude strings plus nation, province, city and a place name
 * in poi0Name, and moves these to and from a Bundle. asBundle and the Bundle constructor use the
 * same six keys, each named after its field, so the two must change together.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;

/**
 * 描述：经纬度地址信息
 */
public class LocationInfo implements Bundleable {
    public String longitude;
    public String latitude;
    public String nation;
    public String province;
    public String city;
    public String poi0Name;

    /**
     * Every field starts as null until a setter or the Bundle constructor fills it.
     */
    public LocationInfo() {
    }

    public String getCity() {
        return this.city;
    }

    @Override
    public Bundle asBundle() {
        Bundle bundle = new Bundle();
        // Coordinates stay strings, so no number parsing or rounding happens on the way into the
        // Bundle.
        bundle.putString("longitude", this.longitude);
        bundle.putString("latitude", this.latitude);
        bundle.putString("nation", this.nation);
        bundle.putString("province", this.province);
        bundle.putString("city", this.city);
        bundle.putString("poi0Name", this.poi0Name);
        return bundle;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public String getNation() {
        return this.nation;
    }

    public String getPoi0Name() {
        return this.poi0Name;
    }

    public String getProvince() {
        return this.province;
    }

    public LocationInfo(Bundle bundle) {
        // Any key absent from the bundle leaves its field null.
        longitude = bundle.getString("longitude");
        latitude = bundle.getString("latitude");
        nation = bundle.getString("nation");
        province = bundle.getString("province");
        city = bundle.getString("city");
        poi0Name = bundle.getString("poi0Name");
    }

    public void setCity(String paramString) {
        this.city = paramString;
    }

    public void setLatitude(String paramString) {
        this.latitude = paramString;
    }

    public void setLongitude(String paramString) {
        this.longitude = paramString;
    }

    public void setNation(String paramString) {
        this.nation = paramString;
    }

    public void setPoi0Name(String paramString) {
        this.poi0Name = paramString;
    }

    public void setProvince(String paramString) {
        this.province = paramString;
    }
}
