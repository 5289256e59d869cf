/*
 * Obtains the device identifier (an IMEI or MEID) by trying six retrieval routes in turn through
 * hidden telephony services reached by reflection, and keeping the first result that passes a
 * checksum test. Two routes send a raw binder transaction built from an interface descriptor and a
 * transaction code supplied by CommandUtil. The other four invoke getDeviceId reflectively on a
 * service proxy. If no route yields a valid identifier, getDeviceId falls back to the public
 * TelephonyManager call when READ_PHONE_STATE is granted. Route failures are tallied in the shared
 * static imeiErrorCount, which getDeviceId resets after its chain of attempts.
 */
package com.jd.jr.autodata.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class TelephonyUtil {
    /**
     * Incremented by the retrieval routes whenever reflection or a transaction throws. getDeviceId
     * sets it back to zero once its route chain finishes, so it holds only failures counted since
     * the last reset.
     */
    public static int imeiErrorCount;

    /**
     * Sends one raw binder call. It writes the interface token and, when packageName is non-empty,
     * the package name as the single argument. It then reads the reply's exception header, which
     * rethrows a remote failure here, before reading the string result. Both parcels are recycled
     * in finally, whether or not the call throws.
     */
    private static String binderGetHardwareInfo(String packageName, IBinder iBinder, String descriptor, int transactionCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            // An empty packageName selects the no-argument form of the call, so the parcel then
            // carries only the token.
            if (!TextUtils.isEmpty(packageName)) {
                _data.writeString(packageName);
            }
            iBinder.transact(transactionCode, _data, _reply, 0);
            // The reply starts with an exception status, and it must be consumed before the string
            // can be read.
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    /**
     * Returns true when the value passes the IMEI check, or failing that the MEID check. A null
     * value makes both checks throw internally, so the result is false.
     */
    private static boolean checkDeviceId(String deviceId) {
        boolean result = false;
        boolean checkIMEI = checkIMEI(deviceId);
        if (!checkIMEI) {
            result = checkMEID(deviceId);
        } else {
            result = checkIMEI;
        }
        return result;
    }

    /**
     * Luhn check for a 15-digit IMEI, where a 17-character value is first cut to its first 15
     * characters. Any other length, or a non-digit character (which raises NumberFormatException
     * and is caught), gives false.
     */
    private static boolean checkIMEI(String imei) {
        boolean result = false;
        try {
            String digits;
            if (imei.length() == 17) {
                digits = imei.substring(0, 15);
            } else {
                digits = imei;
            }
            if (digits.length() == 15) {
                String checkDigit = digits.substring(14, 15);
                char[] bodyDigits = digits.substring(0, 14).toCharArray();
                int val = 0;
                // Digits are taken in pairs: the even-index digit is added unchanged, and the
                // odd-index digit is doubled, with 9 subtracted when the product reaches 10. The
                // inner i++ plus the loop's own increment move two places per pass, so the 14 body
                // digits take seven passes.
                for (int i = 0; i < bodyDigits.length; i++) {
                    int digit = Integer.parseInt(String.valueOf(bodyDigits[i]));
                    i++;
                    int doubled = Integer.parseInt(String.valueOf(bodyDigits[i])) * 2;
                    if (doubled >= 10) {
                        doubled = doubled - 9;
                    }
                    val += digit + doubled;
                }
                // The expected check digit is 10 minus the sum mod 10, or 0 when the sum is a
                // multiple of 10. For example, body 49015420323751 sums to 52, so the check digit
                // must be 8.
                int j = val % 10;
                if (("" + (j == 0 ? 0 : 10 - j)).equals(checkDigit)) {
                    result = true;
                }
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * MEID check in hexadecimal on the upper-cased value, where a 16- or 17-character value first
     * drops its first two characters. At 15 characters, a base-16 Luhn sum over the first 14 must
     * match the 15th. At 14 characters, the value passes with no checksum if it starts with A, F
     * or 9. Any other length, a non-hex character, or null gives false.
     */
    private static boolean checkMEID(String deviceId) {
        boolean flag = false;
        try {
            String meid = deviceId.toUpperCase();
            if ((meid.length() == 16) || (meid.length() == 17)) {
                meid = meid.substring(2, meid.length());
            }
            if (meid.length() == 15) {
                String checkChar = meid.substring(14, 15);
                meid = meid.substring(0, 14);
                int result = 0;
                for (int i = 0; i < meid.length(); i = i + 1) {
                    int data = Integer.parseInt(meid.substring(i, i + 1), 16);
                    // Odd-index digits are doubled and the two base-16 digits of the product are
                    // added. For example, B (11) doubles to 22 = 0x16 and contributes 6 + 1 = 7.
                    if (i % 2 != 0) {
                        data = data * 2;
                        result += data % 16;
                        data = data / 16;
                    }
                    result = result + data;
                }
                // The expected check value is 16 minus the sum mod 16, or 0 when the sum is a
                // multiple of 16. For example, a sum of 45 leaves 13, so the check character must
                // be 3.
                int checkDigit = result % 16;
                if (checkDigit != 0) {
                    checkDigit = 16 - result % 16;
                }
                if ((Integer.parseInt(checkChar, 16) == checkDigit)) {
                    flag = true;
                }
            } else if (meid.length() == 14) {
                if ((meid.startsWith("A")) || (meid.startsWith("F")) || (meid.startsWith("9"))) {
                    flag = true;
                }
            }
        } catch (Throwable ignored) {
        }
        return flag;
    }

    /**
     * Below API level P, tries six routes in this order: phone binder, iphonesubinfo binder, phone
     * proxy, iphonesubinfo proxy, TelephonyManager's ITelephony, then TelephonyManager's
     * subscriber info. It returns the first value that checkDeviceId accepts. From P onward none
     * of the routes run. If nothing passes, the public TelephonyManager.getDeviceId result is
     * returned unchecked when the permission is granted. A null context gives "".
     */
    @SuppressLint({"MissingPermission"})
    public static String getDeviceId(Context context) {
        String deviceId = "";
        if (context != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                deviceId = getDeviceIdByTelephonBottom(context);
                if (!checkDeviceId(deviceId)) {
                    deviceId = getDeviceIdByPhoneBottom(context);
                    if (!checkDeviceId(deviceId)) {
                        deviceId = getDeviceIdByTelephonMiddle(context);
                        if (!checkDeviceId(deviceId)) {
                            deviceId = getDeviceIdByPhoneMiddle(context);
                            if (!checkDeviceId(deviceId)) {
                                deviceId = getDeviceIdByTelephonTop(context);
                                if (!checkDeviceId(deviceId)) {
                                    deviceId = getDeviceIdByPhoneTop(context);
                                    if (!checkDeviceId(deviceId)) {
                                        deviceId = "";
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                deviceId = "";
            }
            // The reset runs after the chain whatever its outcome, so failures counted by the
            // routes during this call do not outlast it.
            imeiErrorCount = 0;
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            PackageManager pm = context.getPackageManager();
            // The permission is checked against the app's own package. A null PackageManager or a
            // denied permission skips the fallback and returns the empty deviceId.
            if ((pm != null) && (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String realImei;
                    try {
                        realImei = tm.getDeviceId();
                    } catch (SecurityException e) {
                        realImei = null;
                    }
                    // deviceId is always empty at this point, so a null result or a
                    // SecurityException yields "" rather than null.
                    if (realImei == null) {
                        realImei = deviceId;
                    }
                    return realImei;
                }
            }
        }
        return deviceId;
    }

    /**
     * Gets the "iphonesubinfo" binder from the hidden ServiceManager.getService and wraps it with
     * IPhoneSubInfo.Stub.asInterface. The proxy is used only to find which getDeviceId overloads
     * exist and, through CommandUtil, the descriptor and transaction code. The call itself goes
     * through binderGetHardwareInfo.
     */
    public static String getDeviceIdByPhoneBottom(Context context) {
        String deviceId;
        try {
            Method getServiceMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", new Class[]{String.class});
            getServiceMethod.setAccessible(true);
            IBinder iBinder = (IBinder) getServiceMethod.invoke(null, new Object[]{"iphonesubinfo"});
            Method asInterfaceMethod = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub").getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            asInterfaceMethod.setAccessible(true);
            Object iPhoneSubInfo = asInterfaceMethod.invoke(null, new Object[]{iBinder});
            deviceId = "";
            // The overload that takes a package name is tried first. Its failure is silent and
            // leaves deviceId as "".
            try {
                Method getDeviceId = iPhoneSubInfo.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceId != null) {
                    deviceId = binderGetHardwareInfo(context.getPackageName(), iBinder, CommandUtil.getInterfaceDescriptor(iPhoneSubInfo), CommandUtil.getTransactionId(iPhoneSubInfo, "TRANSACTION_getDeviceId"));
                }
            } catch (Exception e) {
            }
            try {
                // When the no-argument overload exists, its transaction result replaces anything
                // from the first attempt. When it is absent, getDeclaredMethod throws
                // NoSuchMethodException, one error is counted, and the earlier value is returned.
                if (iPhoneSubInfo.getClass().getDeclaredMethod("getDeviceId", new Class[0]) != null) {
                    return binderGetHardwareInfo("", iBinder, CommandUtil.getInterfaceDescriptor(iPhoneSubInfo), CommandUtil.getTransactionId(iPhoneSubInfo, "TRANSACTION_getDeviceId"));
                }
                return deviceId;
            } catch (Exception e2) {
                imeiErrorCount = imeiErrorCount + 1;
                return deviceId;
            }
        } catch (Exception e3) {
            // Failure to reach the service or the stub counts one error and gives "".
            imeiErrorCount = imeiErrorCount + 1;
            return "";
        }
    }

    /**
     * Uses the same service lookup as getDeviceIdByPhoneBottom, but calls getDeviceId on the proxy
     * by reflection instead of building a transaction. It prefers the overload that takes the
     * package name and falls back to the no-argument one. A null from the proxy is passed through,
     * and checkDeviceId then rejects it.
     */
    public static String getDeviceIdByPhoneMiddle(Context context) {
        try {
            Method declaredMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", new Class[]{String.class});
            declaredMethod.setAccessible(true);
            IBinder iBinder = (IBinder) declaredMethod.invoke(null, new Object[]{"iphonesubinfo"});
            Method iPhoneSubInfoMethod = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub").getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            iPhoneSubInfoMethod.setAccessible(true);
            Object iPhoneSubInfo = iPhoneSubInfoMethod.invoke(null, new Object[]{iBinder});
            try {
                Method getDeviceIdMethodHighSDK = iPhoneSubInfo.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceIdMethodHighSDK != null) {
                    return (String) getDeviceIdMethodHighSDK.invoke(iPhoneSubInfo, new Object[]{context.getPackageName()});
                }
            } catch (Exception e) {
            }
            // Reached only when the first overload is missing or its call threw. A missing
            // no-argument overload throws here, which counts one error and gives "".
            Method getDeviceIdMethod = iPhoneSubInfo.getClass().getDeclaredMethod("getDeviceId", new Class[0]);
            if (getDeviceIdMethod != null) {
                return (String) getDeviceIdMethod.invoke(iPhoneSubInfo, new Object[0]);
            }
        } catch (Exception e2) {
            imeiErrorCount = imeiErrorCount + 1;
        }
        return "";
    }

    /**
     * Gets the subscriber-info proxy from TelephonyManager's hidden getSubscriberInfo, then tries
     * the two getDeviceId overloads in the same order. A null proxy makes o.getClass() throw
     * NullPointerException, which counts one error and gives "".
     */
    public static String getDeviceIdByPhoneTop(Context context) {
        TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method getSubscriberInfoMethod = TelephonyManager.class.getDeclaredMethod("getSubscriberInfo", new Class[0]);
            getSubscriberInfoMethod.setAccessible(true);
            Object o = getSubscriberInfoMethod.invoke(systemService, new Object[0]);
            try {
                Method getDeviceIdMethodHighSDK = o.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceIdMethodHighSDK != null) {
                    return (String) getDeviceIdMethodHighSDK.invoke(o, new Object[]{context.getPackageName()});
                }
            } catch (Exception e) {
            }
            Method getDeviceIdMethod = o.getClass().getDeclaredMethod("getDeviceId", new Class[0]);
            if (getDeviceIdMethod != null) {
                return (String) getDeviceIdMethod.invoke(o, new Object[0]);
            }
        } catch (Exception e2) {
            imeiErrorCount = imeiErrorCount + 1;
        }
        return "";
    }

    /**
     * Follows the same binder-transaction sequence as getDeviceIdByPhoneBottom, but against the
     * "phone" service and the ITelephony stub. The descriptor and transaction code come from that
     * proxy.
     */
    public static String getDeviceIdByTelephonBottom(Context context) {
        String deviceId;
        try {
            Method getServiceMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", new Class[]{String.class});
            getServiceMethod.setAccessible(true);
            IBinder iBinder = (IBinder) getServiceMethod.invoke(null, new Object[]{"phone"});
            Method asInterfaceMethod = Class.forName("com.android.internal.telephony.ITelephony$Stub").getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            asInterfaceMethod.setAccessible(true);
            Object iTelephony = asInterfaceMethod.invoke(null, new Object[]{iBinder});
            deviceId = "";
            try {
                Method getDeviceId = iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceId != null) {
                    deviceId = binderGetHardwareInfo(context.getPackageName(), iBinder, CommandUtil.getInterfaceDescriptor(iTelephony), CommandUtil.getTransactionId(iTelephony, "TRANSACTION_getDeviceId"));
                }
            } catch (Exception e) {
            }
            try {
                if (iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[0]) != null) {
                    return binderGetHardwareInfo("", iBinder, CommandUtil.getInterfaceDescriptor(iTelephony), CommandUtil.getTransactionId(iTelephony, "TRANSACTION_getDeviceId"));
                }
                return deviceId;
            } catch (Exception e2) {
                imeiErrorCount = imeiErrorCount + 1;
                return deviceId;
            }
        } catch (Exception e3) {
            imeiErrorCount = imeiErrorCount + 1;
            return "";
        }
    }

    /**
     * Follows the same reflective-proxy sequence as getDeviceIdByPhoneMiddle, but with the "phone"
     * service and ITelephony stub in place of iphonesubinfo.
     */
    public static String getDeviceIdByTelephonMiddle(Context context) {
        try {
            Method declaredMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", new Class[]{String.class});
            declaredMethod.setAccessible(true);
            IBinder iBinder = (IBinder) declaredMethod.invoke(null, new Object[]{"phone"});
            Method iTelephonyMethod = Class.forName("com.android.internal.telephony.ITelephony$Stub").getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            iTelephonyMethod.setAccessible(true);
            Object iTelephony = iTelephonyMethod.invoke(null, new Object[]{iBinder});
            try {
                Method getDeviceIdMethodHighSDK = iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceIdMethodHighSDK != null) {
                    return (String) getDeviceIdMethodHighSDK.invoke(iTelephony, new Object[]{context.getPackageName()});
                }
            } catch (Exception e) {
            }
            Method getDeviceIdMethod = iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[0]);
            if (getDeviceIdMethod != null) {
                return (String) getDeviceIdMethod.invoke(iTelephony, new Object[0]);
            }
        } catch (Exception e2) {
            imeiErrorCount = imeiErrorCount + 1;
        }
        return "";
    }

    /**
     * Gets the ITelephony proxy from TelephonyManager's hidden getITelephony instead of from
     * ServiceManager, then tries the package-name overload of getDeviceId first and the
     * no-argument one second.
     */
    public static String getDeviceIdByTelephonTop(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", new Class[0]);
            getITelephonyMethod.setAccessible(true);
            Object iTelephony = getITelephonyMethod.invoke(telephonyManager, new Object[0]);
            // If the proxy class does not declare asBinder, this lookup throws, so the whole route
            // fails with one error counted.
            iTelephony.getClass().getDeclaredMethod("asBinder", new Class[0]).setAccessible(true);
            try {
                Method getDeviceIdMethodHighSDK = iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceIdMethodHighSDK != null) {
                    return (String) getDeviceIdMethodHighSDK.invoke(iTelephony, new Object[]{context.getPackageName()});
                }
            } catch (Exception e) {
            }
            Method getDeviceIdMethod = iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[0]);
            if (getDeviceIdMethod != null) {
                return (String) getDeviceIdMethod.invoke(iTelephony, new Object[0]);
            }
        } catch (Exception e2) {
            imeiErrorCount = imeiErrorCount + 1;
        }
        return "";
    }
}
