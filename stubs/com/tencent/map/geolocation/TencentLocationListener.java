// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): told of a position fix.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    /** error is 0 for a fix, 404 when none could be had (location then 0, 0); reason says why. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
