// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the device position, asked of
// android.location.LocationManager's best enabled provider.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TencentLocationManager {

    private static final int ERROR_OK = 0;
    /**
     * Every failure here is reported with this one code, whatever its cause, where the Tencent SDK
     * gives other error codes for other causes, such as network errors.
     */
    private static final int ERROR_UNKNOWN = 404;
    private static final long TIMEOUT_MS = 30_000;

    private static TencentLocationManager instance;

    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {     // a new application (tests) gets a new manager
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Tells listener, on looper, of one fresh fix, or of error 404 when there is no enabled
     * provider, no location permission or no fix within 30 s. Returns 0.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener,
                                          Looper looper) {
        final Handler handler = new Handler(looper);
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager == null ? null : manager.getBestProvider(new Criteria(), true);
        if (provider == null) {
            fail(handler, listener, "no location provider enabled");
            return 0;
        }
        final LocationListener update = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handler.removeCallbacksAndMessages(null);
                listener.onLocationChanged(wrap(location), ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            manager.requestSingleUpdate(provider, update, looper);
        } catch (SecurityException e) {
            fail(handler, listener, "no location permission");
            return 0;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.removeUpdates(update);
                listener.onLocationChanged(wrap(new Location("")), ERROR_UNKNOWN, "no fix in time");
            }
        }, TIMEOUT_MS);
        return 0;
    }

    private static void fail(Handler handler, final TencentLocationListener listener, final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(wrap(new Location("")), ERROR_UNKNOWN, reason);
            }
        });
    }

    private static TencentLocation wrap(final Location location) {
        return new TencentLocation() {
            @Override
            public double getLatitude() {
                return location.getLatitude();
            }

            @Override
            public double getLongitude() {
                return location.getLongitude();
            }
        };
    }
}
