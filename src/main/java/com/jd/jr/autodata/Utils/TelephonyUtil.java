package com.jd.jr.autodata.Utils;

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
    public static int imeiErrorCount;

    private static String binderGetHardwareInfo(String packageName, IBinder iBinder, String descriptor, int transactionCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            if (!TextUtils.isEmpty(packageName)) {
                _data.writeString(packageName);
            }
            iBinder.transact(transactionCode, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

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

    private static boolean checkIMEI(String paramString) {
        boolean result = false;
        try {
            String str;
            if (paramString.length() == 17) {
                str = paramString.substring(0, 15);
            } else {
                str = paramString;
            }
            if (str.length() == 15) {
                String str2 = str.substring(14, 15);
                char[] paramStringArray = str.substring(0, 14).toCharArray();
                int val = 0;
                for (int i = 0; i < paramStringArray.length; i++) {
                    int foo = Integer.parseInt(String.valueOf(paramStringArray[i]));
                    i++;
                    int bar = Integer.parseInt(String.valueOf(paramStringArray[i])) * 2;
                    if (bar >= 10) {
                        bar = bar - 9;
                    }
                    val += foo + bar;
                }
                int j = val % 10;
                if (("" + (j == 0 ? 0 : 10 - j)).equals(str2)) {
                    result = true;
                }
            }
        } catch (Throwable localThrowable) {
        }
        return result;
    }

    private static boolean checkMEID(String str) {
        boolean flag = false;
        try {
            String meid = str.toUpperCase();
            if ((meid.length() == 16) || (meid.length() == 17)) {
                meid = meid.substring(2, meid.length());
            }
            if (meid.length() == 15) {
                String imei = meid.substring(14, 15);
                meid = meid.substring(0, 14);
                int result = 0;
                for (int i = 0; i < meid.length(); i = i + 1) {
                    int data = Integer.parseInt(meid.substring(i, i + 1), 16);
                    if (i % 2 != 0) {
                        data = data * 2;
                        result += data % 16;
                        data = data / 16;
                    }
                    result = result + data;
                }
                int checkDigit = result % 16;
                if (checkDigit != 0) {
                    checkDigit = 16 - result % 16;
                }
                if ((Integer.parseInt(imei, 16) == checkDigit)) {
                    flag = true;
                }
            } else if (meid.length() == 14) {
                if ((meid.startsWith("A")) || (meid.startsWith("F")) || (meid.startsWith("9"))) {
                    flag = true;
                }
            }
        } catch (Throwable localThrowable) {
        }
        return flag;
    }

    @SuppressLint({"MissingPermission"})
    public static String getDeviceId(Context context) {
        String str = "";
        if (context != null) {
            if (Build.VERSION.SDK_INT < 28) {
                str = getDeviceIdByTelephonBottom(context);
                if (!checkDeviceId(str)) {
                    str = getDeviceIdByPhoneBottom(context);
                    if (!checkDeviceId(str)) {
                        str = getDeviceIdByTelephonMiddle(context);
                        if (!checkDeviceId(str)) {
                            str = getDeviceIdByPhoneMiddle(context);
                            if (!checkDeviceId(str)) {
                                str = getDeviceIdByTelephonTop(context);
                                if (!checkDeviceId(str)) {
                                    str = getDeviceIdByPhoneTop(context);
                                    if (!checkDeviceId(str)) {
                                        str = "";
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                str = "";
            }
            imeiErrorCount = 0;
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
            PackageManager pm = context.getPackageManager();
            if ((pm != null) && (pm.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == 0)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String realImei;
                    try {
                        realImei = tm.getDeviceId();
                    } catch (SecurityException e) {
                        realImei = null;
                    }
                    if (realImei == null) {
                        realImei = str;
                    }
                    return realImei;
                }
            }
        }
        return str;
    }

    public static String getDeviceIdByPhoneBottom(Context context) {
        String str;
        try {
            Method getServiceMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", new Class[]{String.class});
            getServiceMethod.setAccessible(true);
            IBinder iBinder = (IBinder) getServiceMethod.invoke(null, new Object[]{"iphonesubinfo"});
            Method asInterfaceMethod = Class.forName("com.android.internal.telephony.IPhoneSubInfo$Stub").getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            asInterfaceMethod.setAccessible(true);
            Object iPhoneSubInfo = asInterfaceMethod.invoke(null, new Object[]{iBinder});
            str = "";
            try {
                Method getDeviceId = iPhoneSubInfo.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceId != null) {
                    str = binderGetHardwareInfo(context.getPackageName(), iBinder, CommandUtil.getInterfaceDescriptor(iPhoneSubInfo), CommandUtil.getTransactionId(iPhoneSubInfo, "TRANSACTION_getDeviceId"));
                }
            } catch (Exception e) {
            }
            try {
                if (iPhoneSubInfo.getClass().getDeclaredMethod("getDeviceId", new Class[0]) != null) {
                    return binderGetHardwareInfo("", iBinder, CommandUtil.getInterfaceDescriptor(iPhoneSubInfo), CommandUtil.getTransactionId(iPhoneSubInfo, "TRANSACTION_getDeviceId"));
                }
                return str;
            } catch (Exception e2) {
                imeiErrorCount = imeiErrorCount + 1;
                return str;
            }
        } catch (Exception e3) {
            imeiErrorCount = imeiErrorCount + 1;
            return "";
        }
    }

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
            Method getDeviceIdMethod = iPhoneSubInfo.getClass().getDeclaredMethod("getDeviceId", new Class[0]);
            if (getDeviceIdMethod != null) {
                return (String) getDeviceIdMethod.invoke(iPhoneSubInfo, new Object[0]);
            }
        } catch (Exception e2) {
            imeiErrorCount = imeiErrorCount + 1;
        }
        return "";
    }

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

    public static String getDeviceIdByTelephonBottom(Context context) {
        String str;
        try {
            Method getServiceMethod = Class.forName("android.os.ServiceManager").getDeclaredMethod("getService", new Class[]{String.class});
            getServiceMethod.setAccessible(true);
            IBinder iBinder = (IBinder) getServiceMethod.invoke(null, new Object[]{"phone"});
            Method asInterfaceMethod = Class.forName("com.android.internal.telephony.ITelephony$Stub").getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            asInterfaceMethod.setAccessible(true);
            Object iTelephony = asInterfaceMethod.invoke(null, new Object[]{iBinder});
            str = "";
            try {
                Method getDeviceId = iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[]{String.class});
                if (getDeviceId != null) {
                    str = binderGetHardwareInfo(context.getPackageName(), iBinder, CommandUtil.getInterfaceDescriptor(iTelephony), CommandUtil.getTransactionId(iTelephony, "TRANSACTION_getDeviceId"));
                }
            } catch (Exception e) {
            }
            try {
                if (iTelephony.getClass().getDeclaredMethod("getDeviceId", new Class[0]) != null) {
                    return binderGetHardwareInfo("", iBinder, CommandUtil.getInterfaceDescriptor(iTelephony), CommandUtil.getTransactionId(iTelephony, "TRANSACTION_getDeviceId"));
                }
                return str;
            } catch (Exception e2) {
                imeiErrorCount = imeiErrorCount + 1;
                return str;
            }
        } catch (Exception e3) {
            imeiErrorCount = imeiErrorCount + 1;
            return "";
        }
    }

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

    public static String getDeviceIdByTelephonTop(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Method getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony", new Class[0]);
            getITelephonyMethod.setAccessible(true);
            Object iTelephony = getITelephonyMethod.invoke(telephonyManager, new Object[0]);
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
