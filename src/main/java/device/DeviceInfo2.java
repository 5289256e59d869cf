/*
 * Resolves a device identifier and keeps it in a process-wide cache, in shared preferences and in
 * files under external storage. On SDK levels above P, and on older releases without
 * READ_PHONE_STATE, the value comes from getAndroidIdOrUuid. With that permission the order is the
 * "_device2020" preferences, then the "BIOMETRIC_OBJECT" preferences decoded through ImeiReader,
 * then the IMEI, then getAndroidIdOrUuid. getAndroidIdOrUuid in turn tries the Android ID, the
 * UUID file in the "jrapp" folder, four backup files, and finally a newly written random UUID. The
 * static fields deviceIdCache and uuidCache are shared, so once a valid value is found, later
 * calls return it without touching storage.
 */
package device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo2 {
    /**
     * Checked by log() on every call and changed only through setLogEnabled, so debug logging is
     * on until a caller turns it off.
     */
    private static boolean logEnabled = true;
    private static final String TAG;
    private static final String SP_FILE_NAME = "_device2020";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String SP_BIOMETRIC_NAME = "BIOMETRIC_OBJECT";
    private static final String ANDROID_ID_KEY = "BASEIN_DEVICE_ANDROIDID";
    public static final String UUID_FILE_NAME = "UUID";

    static {
        TAG = "DeviceTag";
    }

    /**
     * Starts as "", which isValid rejects, so the first call runs the full resolution. A failed
     * resolution can also leave "" here, and then the next call tries again.
     */
    private static volatile String deviceIdCache = "";
    /**
     * Null until getOrCreateUuid or readUuidFromSd fills it. Both methods are static synchronized,
     * so they share the class lock that getDeviceId also holds.
     */
    private static volatile String uuidCache;

    /**
     * Synchronized on the class so concurrent first calls do not resolve and write the cache at
     * the same time. packageSign is passed along, but resolveDeviceId never reads it.
     */
    public synchronized static String getDeviceId(Context context, String packageSign) {
        return resolveDeviceId(context, packageSign);
    }


    /**
     * Each branch stores its choice in deviceIdCache before returning. Any Throwable is printed,
     * and the method then returns whatever the cache holds at that point, possibly "".
     */
    private static String resolveDeviceId(Context context, String packageSign) {
        if (isValid(deviceIdCache)) {
            log("getDeviceId2020\u8fd4\u56de\u5185\u5b58\u4e2d\u7684DeviceId->" + deviceIdCache);
            return deviceIdCache;
        }
        try {
            // SDK levels above P skip the preference and IMEI lookups entirely.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                deviceIdCache = getAndroidIdOrUuid(context);
                log("Q\u7cfb\u7edf\u8fd4\u56degetAndroidIdOrUuid->" + deviceIdCache);
                return deviceIdCache;
            }
            if (hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                // A missing key yields the "" default, which isValid rejects. A non-string stored
                // value is turned into its text by String.valueOf.
                String key = String.valueOf(getFromSp(context, SP_FILE_NAME, DEVICE_ID_KEY, ""));
                if (isValid(key)) {
                    deviceIdCache = key;
                    log("\u975eQ\u7cfb\u7edf\uff0c\u6709READ_PHONE_STATE\u6743\u9650\uff0c\u8fd4\u56de\u91d1\u878dapp sp\u4e2d\u5b58\u50a8\u7684sDeviceId->" + deviceIdCache);
                    return deviceIdCache;
                }
                String biokey = String.valueOf(getFromSp(context, SP_BIOMETRIC_NAME, ANDROID_ID_KEY, ""));
                // The raw preference value is only trusted after ImeiReader.decodeVerifiedImei,
                // and only if that result passes isValid.
                biokey = ImeiReader.decodeVerifiedImei(biokey);
                if (isValid(biokey)) {
                    deviceIdCache = biokey;
                    log("\u975eQ\u7cfb\u7edf\uff0c\u6709READ_PHONE_STATE\u6743\u9650\uff0c\u8fd4\u56de\u98ce\u63a7sdk sp\u4e2d\u5b58\u50a8\u7684sDeviceId->" + DeviceInfo2.deviceIdCache);
                    // Copies the decoded value into "_device2020", so the next process finds it at
                    // the first preference lookup.
                    saveDeviceId(context, DEVICE_ID_KEY, deviceIdCache);
                    return deviceIdCache;
                }
                String imei = ImeiReader.getImei(context);
                if (isValid(imei)) {
                    deviceIdCache = imei;
                    saveDeviceId(context, DEVICE_ID_KEY, deviceIdCache);
                    log("\u975eQ\u7cfb\u7edf\uff0c\u6709READ_PHONE_STATE\u6743\u9650\uff0c\u8fd4\u56de\u7cfb\u7edf\u51fd\u6570\u8c03\u7528\u8fd4\u56de\u7684IMEI->" + deviceIdCache);
                    return deviceIdCache;
                } else {
                    // No save is needed here, because getAndroidIdOrUuid already saves an Android
                    // ID itself.
                    deviceIdCache = getAndroidIdOrUuid(context);
                    log("" + DeviceInfo2.deviceIdCache);
                }
            } else {
                deviceIdCache = getAndroidIdOrUuid(context);
                log("\u975eQ\u7cfb\u7edf\uff0c\u6ca1\u6709READ_PHONE_STATE\u6743\u9650\uff0c\u8fd4\u56degetAndroidIdOrUuid->" + DeviceInfo2.deviceIdCache);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return deviceIdCache;
    }

    /**
     * Same result as getDeviceId, because the "jrapp" tag is never used when resolving.
     */
    public synchronized static String getJrappId(Context context) {
        return getDeviceId(context, "jrapp");
    }

    /**
     * Returns "" on SDK levels above P, and on M or later without READ_PHONE_STATE. Below M no
     * permission check is made. Below LOLLIPOP it uses getDeviceId; otherwise it calls getImei by
     * reflection. Any Throwable, such as a missing method, is printed and leaves "" as the result,
     * while a null return from the call is passed through as null.
     */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {

        String imei = "";
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) return "";
            boolean hasReadPhoneStatePermission = hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasReadPhoneStatePermission) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    imei = tm.getDeviceId();
                } else {
                    imei = (String) tm.getClass().getMethod("getImei").invoke(tm);

                }
            } else {
                return "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }


    /**
     * Only touches storage when the cache is empty and external storage is mounted. It creates the
     * file if it is absent, then reads it back. If storage is not mounted, it returns the current
     * cache, which can be null.
     */
    private synchronized static String getOrCreateUuid(Context context) {
        if (TextUtils.isEmpty(uuidCache) &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(getStoragePath("jrapp"), UUID_FILE_NAME);
            if (!file.exists()) {
                createUuidFile(file);
            }
            uuidCache = readFileText(file);
        }
        return uuidCache;
    }

    /**
     * True only if every listed permission is granted. The loop stops at the first denied one, and
     * a null or empty array gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        boolean hasAllPermissions = false;
        for (String permission : permissions) {
            hasAllPermissions = ContextCompat.checkSelfPermission(context,
                    permission) == PackageManager.PERMISSION_GRANTED;
            if (!hasAllPermissions) {
                break;
            }
        }
        return hasAllPermissions;
    }


    /**
     * Reads the whole preference map via getAll and returns the default when the key is absent or
     * its value is null.
     */
    private static Object getFromSp(Context context, String fileName, String key, Object defaltValue) {
        final Map<String, ?> spMap = getSpMap(context, fileName);
        if (spMap == null) return defaltValue;

        Object obj = spMap.get(key);
        return obj == null ? defaltValue : obj;
    }

    private static Map<String, ?> getSpMap(Context context, String fileName) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (null == preferences) {
            return null;
        }
        return preferences.getAll();
    }

    /**
     * apply() commits to the in-memory preferences at once and writes to disk asynchronously.
     */
    private static void putToSp(Context context, String fileName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit()
                .putString(key, value)
                .apply();
    }


    private static void log(String s) {
        if (!logEnabled) return;
        Log.d(TAG, s);
    }

    /**
     * Returns "" if the lookup throws, and whatever the platform returns otherwise, which may be
     * null.
     */
    public static String getAndroidId(Context mContext) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return androidId;
    }

    private static String getAndroidIdOrUuid(Context context) {
        if (context == null) return "";
        // Order: Android ID, UUID stored on the SD card, UUID decoded from backup files, newly created UUID
        String result = "";
        try {
            String androidId = getAndroidId(context);
            if (isValid(androidId)) {
                result = androidId;
                // Saved as the device id so that, on older releases, the permission branch of
                // resolveDeviceId returns it from preferences.
                saveDeviceId(context, DEVICE_ID_KEY, androidId);
                log("getAndroidIdOrUuid \u8fd4\u56de\u7cfb\u7edf\u521b\u5efa\u7684\u7684androidId->" + androidId);
                return androidId;
            }
            // Both storage permissions are required. Without them it returns "" before any UUID
            // lookup, so resolveDeviceId caches "" and tries again on the next call.
            boolean permission = hasPermissions(
                    context, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!permission) {
                return "";
            }

            // Any non-empty uuidCache is returned without a file read, and is then accepted only
            // if it passes isValid.
            String uuidFromSd = readUuidFromSd();
            if (isValid(uuidFromSd)) {
                log("getAndroidIdOrUuid \u8fd4\u56de\u672c\u5730sd\u5361\u91d1\u878d\u5b58\u50a8\u7684uuid->" + uuidFromSd);
                return uuidFromSd;
            }

            String backupUuid = "";
            // Each backup path is the storage root, the folder name, and characters 2 to 7 of
            // sha256Hex of that name, for example "<root>/back/" followed by six hex characters.
            // The empty entry gives "<root>//" plus six characters. The first non-empty file is
            // decoded and ends the loop, even if decoding yields an invalid value.
            String[] filePaths = {"back", "document", "", "web"};
            for (String filePath : filePaths) {
                // readFile returns null for a missing file, so the loop moves on. Any other
                // IOException propagates to the outer catch and the method returns "".
                backupUuid = readFile(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + filePath + File.separator
                        + ImeiReader.sha256Hex(filePath).substring(2, 8)
                );
                if (!TextUtils.isEmpty(backupUuid)) {
                    backupUuid = ImeiReader.decodeVerifiedImei(backupUuid);
                    break;
                }
            }

            if (!isValid(backupUuid)) {
                final String uuid = getOrCreateUuid(context);
                log("getAndroidIdOrUuid \u8fd4\u56de\u81ea\u5df1\u521b\u5efa\u7684uuid->" + uuid);
                return uuid;
            }

            result = backupUuid;
            // Writes the recovered value to the "jrapp" UUID file, so readUuidFromSd can find it
            // first next time. A write failure falls into the catch, and result, already set, is
            // returned.
            writeFile(getStoragePath("jrapp") + File.separator + UUID_FILE_NAME, backupUuid.getBytes());
            log("getAndroidIdOrUuid \u8fd4\u56de\u98ce\u63a7\u5b58\u50a8\u7684uuid->" + backupUuid);
            return backupUuid;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A non-empty cache is returned without any I/O. When storage is mounted, a missing or
     * unreadable file makes readFileText return "", which is cached.
     */
    private static synchronized String readUuidFromSd() {
        if (!TextUtils.isEmpty(uuidCache)) {
            return uuidCache;
        }
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                uuidCache = readFileText(new File(getStoragePath("jrapp"), UUID_FILE_NAME));
                return uuidCache;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return uuidCache;
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the platform default charset.
     * It returns null only when the file does not exist.
     */
    private static String readFile(String filePath) throws IOException {
        FileInputStream inputStream = null;
        ByteArrayOutputStream output = null;
        byte[] bytes = null;
        try {
            inputStream = new FileInputStream(filePath);
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            bytes = output.toByteArray();
        } catch (FileNotFoundException e) {
            // A backup file that isn't there is skipped: the caller goes on to the next one.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after printing, so getAndroidIdOrUuid abandons all further backup paths.
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return bytes != null ? new String(bytes) : null;
    }

    /**
     * Sizes the buffer from the file length cast to int and reads it fully. Any IOException,
     * including a missing file, gives "".
     */
    private static String readFileText(File file) {
        RandomAccessFile r = null;
        try {
            r = new RandomAccessFile(file, "r");
            byte[] buff = new byte[(int) r.length()];
            r.readFully(buff);
            return new String(buff);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Falls back to fixed mount paths only if getExternalStorageDirectory throws, then appends
     * name. For example, "jrapp" gives "<root>/jrapp".
     */
    private static String getStoragePath(String name) {
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Throwable e) {
            String f = "/mnt/sdcard";
            File file = new File(f);
            if (file.exists()) {
                path = f;
            } else {
                path = "/storage/emulated/0";
            }
        }
        return path + File.separator + name;
    }

    private static void saveDeviceId(Context context, String key, String value) {
        putToSp(context, SP_FILE_NAME, key, value);
    }

    public static void setLogEnabled(boolean logEnabled) {
        DeviceInfo2.logEnabled = logEnabled;
    }

    /**
     * Creates missing parent folders and overwrites any existing file. An IOException propagates
     * to the caller after the stream is closed.
     */
    private static void writeFile(String path, byte[] bytes) throws IOException {
        FileOutputStream output = null;
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            output = new FileOutputStream(file);
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            throw e;
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Rejects null and empty strings, plus the literal texts "null" and "unknown" in any letter
     * case, for example "NULL" or "Unknown".
     */
    private static boolean isValid(String value) {
        return !TextUtils.isEmpty(value)
                && !"null".equalsIgnoreCase(value)
                && !"unknown".equalsIgnoreCase(value);
    }

    /**
     * Writes the 36-character text of a random UUID. An IOException is printed and can leave no
     * file or an empty one, which readFileText then reads as "".
     */
    private static void createUuidFile(File file) {
        FileOutputStream fos = null;
        try {
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            fos.write(UUID.randomUUID().toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
