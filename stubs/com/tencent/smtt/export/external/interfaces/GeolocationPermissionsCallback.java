// Stand-in for the Tencent X5 browser SDK (com.tencent.tbs:tbssdk): answers a page's request for the
// location; handed on to android.webkit.GeolocationPermissions.Callback.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {

    void invoke(String origin, boolean allow, boolean retain);
}
