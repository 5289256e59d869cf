/*
 * Stand-in for the sign-in SDK (jd.wjlogin_sdk): signs in against the stand-in server
 * (stubs/server, /stub/* under ApiConstants.API_BASE_URL), which knows the accounts.
 */
package jd.wjlogin_sdk.common;

/** Device details the app hands to the SDK. */
public interface WJLoginExtendProxy {
    String getUuid();

    String getArea();

    String getJMAFinger();

    String getDeviceFinger();
}
