/*
 * Gathers device and app facts for reporting: a device identifier, IMEI, app version and name, CPU
 * name, model, OS version, current time, screen size, phone-state permission and a root check. The
 * identifier comes from getDeviceUuid, which hands off to getDeviceId2020. That method tries a
 * chain of sources in turn and falls back to getAndroidIdOrUuid; most values it finds are also
 * written to the newer preference file. Two static fields act as caches for the life of the
 * process: sDeviceId for the identifier and systemRootState for the root check.
 */
package com.jd.jr.autodata.Utils;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.storage.FileManager;
import com.jd.jrapp.library.log.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 这里存放一些常用方法类
 */

public class ReportTools {

    // 2020新版本deviceId 写到新的sp文件中
    private final static String FILE_DEVICEID_2020 = "qidian_deviceid_2020";
    /**
     * Key used for reads from both the new and the old preference files, and for every write
     * through writeDeviceSpValue.
     */
    private final static String DEVICEID_KEY = "deviceid_qidian";
    // 旧版本 Deviceid 文件
    private final static String EDVICEID_STORAGE = "deviceid";

    /**
     * Once this holds a value that passes isLegalValue, getDeviceId2020 returns it at once and
     * skips every lookup; volatile so a value set on one thread is seen by others.
     */
    private volatile static String sDeviceId = "";

    /**
     * Static synchronized, so only one thread at a time runs the lookup chain; a later caller then
     * normally hits the cached sDeviceId.
     */
    public synchronized static String getDeviceUuid(Context context) {
        return getDeviceId2020(context);
    }

    /**
     * 获取手机IMEI，Android Q 及以上或无READ_PHONE_STATE权限时返回""
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            // API levels above P (Android Q and later) get "" without any telephony call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return "";
            }
            boolean readPhonePermission = PermissionUtils.hasPermission(null, permission.READ_PHONE_STATE);
            // The runtime permission check only applies from M on; below M the code goes straight
            // to TelephonyManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !readPhonePermission) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imei = telephonyManager.getDeviceId();
            } else {
                // 通过反射调用getImei
                imei = (String) telephonyManager.getClass().getMethod("getImei").invoke(telephonyManager);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }

    //2020获取deviceUuid
    private static String getDeviceId2020(Context context) {
        if (isLegalValue(sDeviceId)) {
            return sDeviceId;
        }

        try {
            // First source is the identifier held by the QidianAnalysis instance, built from its
            // own stored context rather than the argument.
            sDeviceId = QidianAnalysis.getInstance(QidianAnalysis.getContext()).getDeviceId();

            if (isLegalValue(sDeviceId)) {
                return sDeviceId;
            }

            //android Q 及以上版本
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                sDeviceId = getAndroidIdOrUuid(context);
                return sDeviceId;
            }

            //没有readPhone权限的情况下，走androidID逻辑
            if (!PermissionUtils.hasPermission(context, permission.READ_PHONE_STATE)) {
                sDeviceId = getAndroidIdOrUuid(context);
                return sDeviceId;
            }

            //优先从新版的sp文件读取deviceId
            String tmpDeviceId = String.valueOf(ToolFile.readSharePreface(context, FILE_DEVICEID_2020, DEVICEID_KEY, ""));
            if (isLegalValue(tmpDeviceId)) {
                sDeviceId = tmpDeviceId;
                return sDeviceId;
            }

            //旧版本的sp文件中获取
            tmpDeviceId = String.valueOf(ToolFile.readSharePreface(context, EDVICEID_STORAGE, DEVICEID_KEY, ""));
            if (isLegalValue(tmpDeviceId)) {
                sDeviceId = tmpDeviceId;
                writeDeviceSpValue(DEVICEID_KEY, sDeviceId);
                return sDeviceId;
            }

            tmpDeviceId = TelephonyUtil.getDeviceId(context);
            if (isLegalValue(tmpDeviceId)) {
                sDeviceId = tmpDeviceId;
                writeDeviceSpValue(DEVICEID_KEY, sDeviceId);
                return sDeviceId;
            }

            //以上渠道都获取不到，返回androidId或uuid
            sDeviceId = getAndroidIdOrUuid(context);
        } catch (Throwable e) {
            // On an exception, whatever sDeviceId last held is returned, which may be a value that
            // failed isLegalValue.
            AppUtils.logException(e);
        }

        return sDeviceId;
    }

    /**
     * Tries sources in this order: Android ID, the stored UUID, a UUID recovered from files on
     * external storage, then UUIDTools.getUUID. Everything after the Android ID needs both
     * external-storage permissions, and without them it returns "".
     */
    private static String getAndroidIdOrUuid(Context context) {
        if (context == null) {
            return "";
        }

        String androidId = "";
        String registUUid = "";
        try {
            androidId = getAndroidId(context);
            if (isLegalValue(androidId)) {
                // The Android ID is saved to the new preference file under the same key before it
                // is returned.
                writeDeviceSpValue(DEVICEID_KEY, androidId);
                return androidId;
            }

            //获取不到androidId
            boolean readPermission = PermissionUtils.hasPermission(context, permission.READ_EXTERNAL_STORAGE);
            // Write permission is only queried when read permission is granted; otherwise it stays
            // false.
            boolean writePermission = readPermission
                    && PermissionUtils.hasPermission(context, permission.WRITE_EXTERNAL_STORAGE);

            //没有读写权限，直接返回空
            boolean readWritePermission = false;
            if (readPermission && writePermission) {
                readWritePermission = true;
            }

            if (readWritePermission == false) {
                return "";
            }

            if (readWritePermission) {
                //优先读取之前的uuid
                String uuid = UUIDTools.readUUID();
                if (isLegalValue(uuid)) {
                    return uuid;
                }

                //如果本地没有uuid文件，就读取(4个文件中勾兑对的那个)
                String[] dirs = new String[]{"back", "document", "MQ", "web"};
                for (String dir : dirs) {
                    // The file name is characters 2 to 7 of the directory name's hash, six
                    // characters in all, so "back" maps to <external root>/back/<six hash chars>.
                    // A hash shorter than 8 characters throws, and the catch below handles it.
                    String hashDir = CryptoTools.doHash(dir);
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + dir + File.separator + hashDir.substring(2, 8);
                    String content = ToolFile.read(filePath);
                    if (TextUtils.isEmpty(content) == false) {
                        // The loop breaks after the first non-empty file even when verification
                        // yields an unusable value; the check below then falls back to a new UUID.
                        registUUid = CryptoTools.verification(content);
                        break;
                    }
                }

                if (isLegalValue(registUUid) == false) {
                    return UUIDTools.getUUID();
                }
                // A recovered value is written under UUIDTools.FILE_NAME in FileManager's UUID
                // directory before it is returned.
                ToolFile.write(FileManager.getUUIDFileDir() + File.separator + UUIDTools.FILE_NAME,
                        registUUid.getBytes());
                return registUUid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 写入失败时仍返回已取得的合法值，否则返回空
        if (isLegalValue(androidId)) {
            return androidId;
        }
        if (isLegalValue(registUUid)) {
            return registUUid;
        }
        return "";
    }

    /**
     * Always writes to the new preference file, using QidianAnalysis's context rather than any
     * caller's.
     */
    private static void writeDeviceSpValue(String writeKey, String writeValue) {
        ToolFile.writeStringSharePreface(QidianAnalysis.getContext(), FILE_DEVICEID_2020,
                writeKey, writeValue);
    }

    /**
     * Rejects null, "" and the words "null" and "unknown" in any letter case, so "NULL" or
     * "Unknown" count as missing.
     */
    private static boolean isLegalValue(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && !"null".equalsIgnoreCase(deviceId) &&
                !"unknown".equalsIgnoreCase(deviceId);
    }

    /**
     * 获取androidId，获取失败时返回""
     */

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String androidID = "";

        try {
            // Any failure in the lookup leaves androidID as "".
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return androidID;
    }

    /**
     * 获取当前应用版本号
     */
    public static String getAppVersionName(Context context) {

        // A null context yields "1.0" without reflection.
        if (context == null) {
            return "1.0";
        }
        // Reads the static VERSION_NAME field of <package name>.BuildConfig; returns null when
        // that class or field can't be reached.
        return (String) getStaticFiledValue(context.getPackageName() + ".BuildConfig", "VERSION_NAME");

    }

    /**
     * 获取当前cpu名称
     */

    public static String getCpuVersion() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            // The first line of /proc/cpuinfo is split at the first colon plus whitespace, so
            // "Processor\t: AArch64 rev 4" gives "AArch64 rev 4". A line with no such colon makes
            // array[1] throw, and the method returns null.
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            br.close();
            return array[1];
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 获取app名称
     */

    public static String getAppName(Context context) {
        String value = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                // A non-zero label resource id is resolved as a string resource; otherwise the
                // label is loaded through PackageManager.
                int labelRid = packageInfo.applicationInfo.labelRes;
                value = labelRid != 0 ? context.getResources().getString(labelRid)
                        : packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 获取移动终端类型
     */

    public static String getModel() {
        String model = Build.MODEL;
        // "\\s*" removes all whitespace, not just the ends, so "Pixel 7 Pro" becomes "Pixel7Pro".
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    /**
     * 得到系统版本Android版本号
     */
    public static String getOsVersion(Context context) {

        // The context is not used; the value comes from the Build class alone.
        return Build.VERSION.RELEASE;
    }


    public static String getCurrentTime() {
        // Milliseconds since the Unix epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }


    /**
     * 获取当前格式化时间
     *
     * @param format :时间格式字符串
     * @return 当前时间
     */
    public static String getCurrentFormatTime(String format) {
        // Null or empty format falls back to year-month-day_hour-minute-second with hyphens, a
        // shape usable in file names.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd_HH-mm-ss";
        }
        // A new formatter is built per call, with the default locale and time zone; an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format).format(new Date());
    }



    /**
     * setAccessible lets private fields be read, and get(null) reads only static fields. Any
     * failure, including a missing class or field, returns null.
     */
    private static Object getStaticFiledValue(String className, String filedName) {
        try {
            Class classz = Class.forName(className);
            Field field = classz.getDeclaredField(filedName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * 屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // 720 is the default for a null context, a null WindowManager or any exception; the height
        // method uses 1080 the same way.
        if (context == null) {
            return 720;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics metric = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metric);
                return metric.widthPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 720;
    }

    /**
     * 屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 1080;
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                DisplayMetrics metric = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metric);
                return metric.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1080;
    }

    /**
     * 分辨率
     *
     * @param context
     * @return
     */
    public static String getScreenDisplay(Context context) {
        // Width then height joined by "*", e.g. "1080*2340"; a null context gives "720*1080".
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    public static boolean getReadState(Context context) {
        if (null == context) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        // Asks PackageManager whether this package holds READ_PHONE_STATE; true only for
        // PERMISSION_GRANTED.
        boolean readStatePermission = PackageManager.PERMISSION_GRANTED == pm.checkPermission(
                permission.READ_PHONE_STATE, pkg);
        return readStatePermission;
    }

    /**
     * -1 means not yet checked, 1 means an su file was found, 0 means none was found; once set it
     * never changes.
     */
    private static int systemRootState = -1;

    public static String getRootSystemParam() {
        try {
            JSONObject rootObj = new JSONObject();
            // Gives text like {"root":true}; if building the JSON fails, the bare string "false"
            // is returned instead.
            rootObj.put("root", ReportTools.isRootSystem());
            return rootObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "false";
    }

    public static boolean isRootSystem() {
        if (systemRootState == 1) {
            return true; // 检测过，就没必要再来
        } else if (systemRootState == 0) {
            return false; // 没过，也不必再来
        }
        // The device counts as rooted when a file named "su" exists in any of these five
        // directories; the first match ends the search.
        String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    systemRootState = 1;
                    return true;
                }
            }
        } catch (Exception e) {
        }
        // An exception during the search also lands here, so it is cached as not rooted.
        systemRootState = 0;
        return false;
    }

}
