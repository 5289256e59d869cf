/*
 * Helpers shared by the logging library. They build per-day log file paths from LogManager's
 * directory, LogConfig's prefix and formatted timestamps. They also prune and clear log files,
 * read app and device facts such as version, process and network type, and convert ints to and
 * from 4-byte arrays. Most methods catch every Throwable, pass it to logException and fall back to
 * an empty string, null, false or -1. Callers must check those values rather than expect
 * exceptions.
 */
package com.jd.jrapp.library.log.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jrapp.library.log.LogManager;
import com.jd.jrapp.library.log.config.DateFormats;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.debug.DebugLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils {

    /**
     * 获取进程ID对应进程名称
     */
    private static String getProcessName(Application application) {
        // Scans the running processes for this pid. If none matches or the list is unavailable,
        // the result is the empty string, and isMainProcess then returns false.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
        }

        return processName;
    }

    /**
     * 获取包名
     */
    private static String getPackageName(Application application) {
        return application == null ? "" : application.getPackageName();
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        if (context == null) return null;
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            // Flags of 0 ask only for basic package data. A missing package leaves info null, and
            // getVersionCode and getVersionName turn that into an empty string.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return info;
    }

    /**
     * 版本号
     */
    public static String getVersionCode(Context context) {
        if (context == null) return "";
        PackageInfo info = getPackageInfo(context);
        if (info == null) return "";

        return String.valueOf(info.versionCode);
    }

    /**
     * 版本名称
     */
    public static String getVersionName(Context context) {
        if (context == null) return "";
        PackageInfo info = getPackageInfo(context);
        if (info == null) return "";

        return !TextUtils.isEmpty(info.versionName) ? info.versionName : "";
    }


    public static boolean isDebuggable(Context context) {
        if (context == null) return false;
        try {
            // Reads the manifest debuggable flag of the running app, which is separate from
            // LogManager.isDebugEnabled().
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return false;
    }

    /**
     * 清空文件夹下的文件
     */
    public static boolean deleteFile(String filePath) {
        // Only the entries directly inside filePath are removed, through clearDirectory. The
        // folder itself stays, and a path to a plain file returns false.
        File file = new File(filePath);
        return clearDirectory(file);
    }


    /**
     * 删除文件
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) return false;

        // Children are deleted first because File.delete fails on a non-empty directory. The first
        // failure stops the walk and returns false, and the remaining entries stay in place.
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        if (LogManager.isDebugEnabled() && file != null) {
            DebugLog.info("删除文件[过期]=" + file.getAbsolutePath());
        }
        return file.delete();
    }


    /**
     * 获取文件的前缀（此版本默认文件的名称中含有"_"）
     */
    public static String getNamePrefix(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                int position = fileName.indexOf("_");
                // With no underscore, indexOf gives -1 and substring(0, -1) throws
                // StringIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, so the
                // result is null. For "app_2" the result is "app".
                return fileName.substring(0, position);
            }
        } catch (IndexOutOfBoundsException e) {
            return null;
        }

        return null;
    }


    /**
     * 获取当前日期
     */
    public static String getCurrentDate() {

        String dateString = "";

        try {
            Date date = new Date();
            // This yyyyMMdd string names the day subfolder used by both getLogFilePath and
            // cleanOldLogs, so the two must keep the same pattern.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

            dateString = formatter.format(date);
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return dateString;
    }

    /**
     * 是否在主进程下
     */
    public static boolean isMainProcess(Application application) {
        // True only when this process's name equals the package name. An unmatched pid yields ""
        // and therefore false.
        return getPackageName(application).equals(getProcessName(application));
    }

    /**
     * 操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }


    public static int bytesToInt(byte[] array) {
        // Big-endian decode of the first four bytes. The masks undo sign extension, so {0, 0, 1,
        // (byte) 0xFF} gives 256 + 255 = 511. Arrays shorter than four bytes throw
        // ArrayIndexOutOfBoundsException.
        return (array[0] << 24) & 0xff000000 | (array[1] << 16) & 0xff0000 | (array[2] << 8) & 0xff00 | array[3] & 0xff;
    }


    public static byte[] intToBytes(int value) {
        // Inverse of bytesToInt, most significant byte first: 511 becomes {0, 0, 1, (byte) 0xFF}.
        return new byte[]{
                (byte) ((value >> 24) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) (value & 0xFF)};
    }

    /**
     * 生成文件名称
     *
     * @param prefixName 文件名前缀
     */
    public static String buildLogFileName(String prefixName) {
        String nameBuilder = "";
        LogConfig configEntry = LogManager.getConfig();
        // Without a config no name can be built, and getLogFilePath then returns null.
        if (configEntry == null) return null;

        StringBuilder builder = new StringBuilder();
        //文件名前缀
        if (TextUtils.isEmpty(prefixName)) {
            // An empty prefix falls back to LogConfig.prefix. The name therefore always starts
            // with a prefix and an underscore, which is what getNamePrefix splits on.
            builder.append(LogConfig.prefix);
        } else {
            builder.append(prefixName);
        }
        builder.append("_");

        //时间戳
        String timeStamp = getFormattedTime();
        // If formatting fails, the timestamp is left out and the underscore is followed directly
        // by the dot.
        if (!TextUtils.isEmpty(timeStamp)) {
            builder.append(timeStamp);
        }


        // The text after the dot is the config's getLogDirectory() value, giving names shaped like
        // prefix_timestamp.value.
        builder.append("." + configEntry.getLogDirectory());

        nameBuilder = builder.toString();

        return nameBuilder;
    }

    public static boolean isBlank(String value) {
        // Whitespace-only strings count as blank here, unlike TextUtils.isEmpty used elsewhere in
        // this class.
        return value == null || value.trim().equals("");
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取日志文件路径
     */
    public static String getLogDir(Context context) {
        // A null prefix selects LogConfig.prefix, so the result is a full path for a new log file,
        // not only the folder.
        return getLogFilePath(context, null);
    }


    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        String networkType = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only a connected active network is classified. Otherwise, or after any exception,
            // the result stays the empty string.
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // The subtype name is the label returned for mobile subtypes the switch does
                    // not list.
                    String netType = info.getSubtypeName();
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS://WCDMA
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "4G";
                            break;

                        default:
                            // TD-SCDMA、WCDMA、CDMA2000 按3G处理，其它返回子类型名称
                            if (netType.equalsIgnoreCase("TD-SCDMA")
                                    || netType.equalsIgnoreCase("WCDMA")
                                    || netType.equalsIgnoreCase("CDMA2000")) {
                                networkType = "3G";
                            } else {
                                networkType = netType;
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return networkType;
    }

    /**
     * Builds logDir/yyyyMMdd/prefix_timestamp.suffix without creating the day folder. It returns
     * null when the context, the log directory or the file name is missing.
     */
    public static String getLogFilePath(Context context, String prefixName) {
        String path = null;

        if (context == null) return null;

        String filePath = LogManager.getLogDirPath();
        if (filePath == null) return null;

        String fileName = null;
        if (!TextUtils.isEmpty(prefixName)) {
            fileName = buildLogFileName(prefixName);
        } else {
            fileName = buildLogFileName(LogConfig.prefix);
        }

        if (!TextUtils.isEmpty(fileName)) {

            StringBuilder builder = new StringBuilder();
            builder.append(filePath).append(File.separator);

            String dateString = getCurrentDate();
            builder.append(dateString)
                    .append(File.separator).append(fileName);

            path = builder.toString();
        }

        return path;
    }

    /**
     * 获取当前的日期和时间
     */
    public static String getFormattedTime() {
        String strDateTime = null;
        try {
            long time = System.currentTimeMillis();
            String strPattern = DateFormats.FORMAT_SECOND;
            if (TextUtils.isEmpty(strPattern)) {
                return null;
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(strPattern);
                strDateTime = sdf.format(new Date(time));
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return strDateTime;
    }

    /**
     * 计算获取日志文件的最大个数
     */
    public static long getLogFileLimit() {
        long fileLimit = -1;

        // When external storage is not mounted this is -1. Dividing -1 by any positive maxFileSize
        // gives at most 0, which lands in the first band and yields -1, so deleteOldFiles does
        // nothing.
        long totalSize = StorageUtils.getExternalAvailableSize();
        long availableSize = totalSize / LogConfig.maxFileSize;

        // The quotient is how many max-size files fit in the free space. Up to 100 turns pruning
        // off, 101 to 500 keeps 2, 501 to 1000 keeps 6, and more keeps 8; a quotient of 700 gives
        // 6.
        if (availableSize <= 100) {
            fileLimit = -1;
        } else if (availableSize > 100 && availableSize <= 500) {
            fileLimit = 2;
        } else if (availableSize > 500 && availableSize <= 1000) {
            fileLimit = 6;
        } else {
            fileLimit = 8;
        }

        return fileLimit;
    }


    public static void cleanOldLogs(String prefix) {
        // Prunes only today's day folder; folders for other days are not touched here.
        deleteOldFiles(LogManager.getLogDirPath() + File.separator + getCurrentDate(), prefix, getLogFileLimit());
    }

    /**
     * 删除旧文件，只保留某一规定的数目
     *
     * @param dirName
     * @param maxFileNumber
     */
    public static void deleteOldFiles(String dirName, String prefix, long maxFileNumber) {

        if (TextUtils.isEmpty(prefix)) {
            prefix = LogConfig.prefix;
        }

        // A negative limit, which getLogFileLimit returns for little or unmounted storage, means
        // every file is kept.
        if (maxFileNumber < 0) {
            return;
        }

        if (TextUtils.isEmpty(dirName)) {
            return;
        }
        final File dir = new File(dirName);
        if (!dir.exists()) {
            return;
        }

        final File[] files = dir.listFiles();
        // This early exit compares the count of all entries in the folder, prefixed or not, with
        // the limit.
        if (files == null || files.length <= maxFileNumber) {
            return;
        }

        //依照文件名降序排列
        List<File> fileList = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            File current = files[i];
            String fileName = current.getName();

            //只处理指定前缀的文件
            if (fileName.startsWith(prefix)) {
                // Insertion sort keeps fileList in descending name order: each name goes before
                // the first smaller name, or at the end. Names x_1, x_3, x_2 end up as x_3, x_2,
                // x_1.
                if (fileList.size() == 0) {
                    fileList.add(current);
                } else {
                    int size = fileList.size();
                    for (int length = 0; length < size; length++) {
                        if (fileName.compareTo(fileList.get(length).getName()) > 0) {
                            fileList.add(length, current); //往fileList指定位置插入元素
                            break;
                        }
                        if (length == size - 1) {
                            fileList.add(current);
                            break;
                        }
                    }
                }
            }

        }

        if (fileList.size() > maxFileNumber) {
            // Files are removed from the tail, so the lexicographically smallest names go first;
            // with a limit of 2, the example above deletes x_1. The delete result is ignored, and
            // the entry is dropped from the list either way, so the loop always ends.
            while (fileList.size() > maxFileNumber) {
                Log.i("CHECK_FILE", "the delete file name is : " + fileList.get(fileList.size() - 1).getName());
                fileList.get(fileList.size() - 1).delete();
                fileList.remove(fileList.size() - 1);
            }
        }

    }

    /**
     * 删除制定文件夹下的所有文件，不删除文件夹
     * <p>
     * 注意：（没有做递归）
     */
    public static boolean clearDirectory(File path) {

        boolean isSuccess = false;

        // A null path throws here, outside the try, and a plain file returns false.
        if (!path.isDirectory()) return false;

        try {
            File[] files = path.listFiles();
            if (files == null) return true;

            if (files.length == 0) return true;

            // Each entry is deleted once, without recursion. A non-empty subfolder fails to delete
            // without notice, and the method still returns true.
            for (File item : files) {
                item.delete();
            }

            isSuccess = true;

        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }

        return isSuccess;
    }

    /**
     * 打印异常信息
     */
    public static void logException(Throwable e) {
        // Exceptions reach DebugLog only while debugging is on; otherwise nothing is recorded.
        if (LogManager.isDebugEnabled() && e != null) {
            DebugLog.error("发生异常，message =" + e.getMessage());
        }

        LogManager.isDebugEnabled();
    }


    public static long daysBetween(String previousDate, String currentData) {

        long currentDays = -1;

        if (isBlank(previousDate) || isBlank(currentData)) {
            return currentDays;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date date1 = sdf.parse(currentData);
            Date date2 = sdf.parse(previousDate);

            long value = date1.getTime() - date2.getTime();
            // Dividing as a double and rounding absorbs a one-hour daylight-saving shift, so 47
            // hours rounds to 2 days. The result is negative when previousDate is later than
            // currentData, and it stays -1 when either string is blank or unparsable.
            currentDays = Math.round(value / (double) (1000 * 60 * 60 * 24));

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return currentDays;
    }

}
