/*
 * Looks up the device position once and only logs it. It prefers the network provider over GPS
 * among enabled providers and uses the last known fix if there is one; otherwise it requests one
 * update, whose result the shared listener logs.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.List;

public class LocationHelper {

    /**
     * Needs location permission; without it, LocationManager calls such as getLastKnownLocation
     * throw SecurityException.
     */
    public void requestLocation(Context context){
        // 获取位置管理服务
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供者
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        // getProviders(true) lists only enabled providers, so when both are disabled nothing is
        // requested.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;

        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Logger.warn("\u6ca1\u6709\u53ef\u7528\u7684\u4f4d\u7f6e\u63d0\u4f9b\u5668");
            return;
        }
        //获取Location
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // The single update is requested with a null looper, which delivers the callback on the
        // calling thread's looper, so the caller's thread needs one.
        if (location == null) {
            // 设置监听器，只取下一次定位，之后不再更新
            locationManager.requestSingleUpdate(locationProvider, locationListener, null);
        } else {
            Logger.info("====1 " + location.getLatitude() + ", " + location.getLongitude());
        }

    }

    /**
     * Created with the instance and reused for every request; only onLocationChanged acts, and the
     * provider callbacks do nothing.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                //如果不为空,打印地理位置经纬度
                Logger.info("====2 " + location.getLatitude() + ", " + location.getLongitude());
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {

        }
    };
}
