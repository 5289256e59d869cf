/*
 * Reports device storage and memory sizes in bytes. Storage figures come from StatFs on the data
 * directory or on the external directory. RAM figures come from ActivityManager.MemoryInfo or from
 * the first line of /proc/meminfo, and the heap ceiling comes from the Java runtime. When a source
 * is missing, unmounted or unreadable, these methods return 0 or false instead of throwing.
 */
package com.jd.jrapp.library.sgm.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 内存与存储大小，单位字节
 */
public class FileSizeUtil {

    public static long getTotalInternalMemorySize() {
        return total(Environment.getDataDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return available(Environment.getDataDirectory());
    }

    public static long getTotalExternalMemorySize() {
        // External figures are 0 unless the state is exactly MEDIA_MOUNTED, so storage mounted
        // read-only also reports 0.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? total(Environment.getExternalStorageDirectory()) : 0;
    }

    public static long getAvailableExternalMemorySize() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? available(Environment.getExternalStorageDirectory()) : 0;
    }

    /** 本应用可用的最大堆 */
    public static long getAppTotalMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // A null context or a missing ActivityManager gives 0 rather than an exception.
        return info != null ? info.availMem : 0;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo info = memoryInfo(context);
        // Likewise false when no MemoryInfo could be obtained.
        return info != null && info.lowMemory;
    }

    /** /proc/meminfo 的 MemTotal */
    public static long getTotalMemorySize() {
        // Only the first line is checked; if it is not the MemTotal line, the method falls through
        // to 0.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line = reader.readLine();
            if (line != null && line.startsWith("MemTotal:")) {
                // Every run of non-digits is removed and the kilobyte value is scaled to bytes, so
                // "MemTotal: 3882740 kB" becomes 3882740 * 1024 = 3975925760.
                return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; callers then read availMem or lowMemory
        // from it.
        am.getMemoryInfo(info);
        return info;
    }

    private static long total(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Total size is block count times block size. The long getters keep large volumes from
            // overflowing int.
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long available(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Counts only the blocks available to the app, which can be fewer than the free blocks
            // on the volume.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }
}
