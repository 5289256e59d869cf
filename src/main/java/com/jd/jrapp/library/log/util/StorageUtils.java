/*
 * Static helpers that report device storage paths and sizes. Sizes come from StatFs as block size
 * times block count, using the int getters before API 18 and the long getters after. Every
 * external-storage, download-cache and root helper first checks that external storage is mounted
 * and otherwise returns -1, null or an empty string. getExternalAvailableSize feeds
 * AppUtils.getLogFileLimit.
 */
package com.jd.jrapp.library.log.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * 获取缓存目录的路径
     */
    public static String getCacheDirPath(Context context) {
        // The trailing separator lets callers append a file name directly; the same holds for the
        // other path helpers.
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * 获取FilesDir的路径
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * 获取SD卡的可用容量
     *
     * @return 单位为字节, SD卡未挂载时返回-1
     */
    @SuppressLint("NewApi")
    public static long getExternalAvailableSize() {

        long availableSize = -1;

        if (isExternalStorageMounted()) {

            File path = Environment.getExternalStorageDirectory();
            String filePath = path.getAbsolutePath() + File.separator;
            StatFs statFs = new StatFs(filePath);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The cast to long before multiplying prevents int overflow: 4096-byte blocks
                // times 1,000,000 blocks is 4,096,000,000, which is above Integer.MAX_VALUE.
                availableSize = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            } else {
                availableSize = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            }
        }

        return availableSize;
    }

    /**
     * 获取系统下载缓存目录
     *
     * @return 如果SD卡挂载了则返回相应的文件, 否则返回null
     */
    public static File getDownloadCacheDir() {
        if (isExternalStorageMounted()) {
            return Environment.getDownloadCacheDirectory();
        }

        return null;
    }

    /**
     * 获取系统下载缓存目录
     *
     * @return 如果SD卡挂载了则返回相应的文件, 否则返回""
     */
    public static String getDownloadCachePath() {
        if (isExternalStorageMounted()) {
            return Environment.getDownloadCacheDirectory().getAbsolutePath() + File.separator;
        }
        return "";
    }

    /**
     * 获取外置SD卡目录
     *
     * @return 如果SD卡挂载了则返回相应的文件, 否则返回null
     */
    public static File getExternalStorageDir() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory();
        }

        return null;
    }

    /**
     * 获取外置SD卡目录路径
     *
     * @return 如果SD卡挂载了则返回相应文件路径, 否则返回""
     */
    public static String getExternalStoragePath() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }

        return "";
    }

    /**
     * 获取根目录
     *
     * @return 如果SD卡挂载了则返回相应的文件, 否则返回null
     */
    public static File getRootDir() {
        if (isExternalStorageMounted()) {
            // getRootDirectory is the system partition root, not the SD card, yet the same
            // external mount check decides whether it is returned.
            return Environment.getRootDirectory();
        }

        return null;
    }

    /**
     * 获取根目录
     *
     * @return 如果SD卡挂载了则返回相应的文件路径, 否则返回""
     */
    public static String getRootPath() {
        if (isExternalStorageMounted()) {
            return Environment.getRootDirectory().getAbsolutePath() + File.separator;
        }

        return "";
    }

    /**
     * 获取SD卡的总容量
     *
     * @return 单位为字节, SD卡未挂载时返回-1
     */
    @SuppressLint("NewApi")
    public static long getExternalTotalSize() {

        long totalSize = -1;

        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            String filePath = path.getAbsolutePath() + File.separator;
            StatFs mStatFs = new StatFs(filePath);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalSize = (long) mStatFs.getBlockSize() * mStatFs.getBlockCount();
            } else {
                totalSize = mStatFs.getBlockSizeLong() * mStatFs.getBlockCountLong();
            }
        }

        return totalSize;
    }

    /**
     * 判断SD卡是否挂载
     */
    public static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY and every other state give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = true;
        }

        return mExternalStorageAvailable;
    }


    /**
     * 获取内置存储空间可用剩余容量 + /data
     */
    @SuppressLint("NewApi")
    public static long getDataAvailableSize() {
        long availableSize = 0;

        //android系统文件一般在/data，可以在这里检测内部可用空间
        File path = Environment.getDataDirectory();
        // No mount check is made for /data, so unlike the external helpers this never returns -1.
        StatFs mStatFs = new StatFs(path.getPath());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableSize = (long) mStatFs.getBlockSize() * mStatFs.getAvailableBlocks();
        } else {
            availableSize = mStatFs.getBlockSizeLong() * mStatFs.getAvailableBlocksLong();
        }

        return availableSize;
    }

    /**
     * 获取内置存储空间总容量 + /data
     */
    @SuppressLint("NewApi")
    public static long getDataTotalSize() {
        long totalSize = 0;

        File path = Environment.getDataDirectory();
        StatFs mStatFs = new StatFs(path.getPath());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalSize = (long) mStatFs.getBlockSize() * mStatFs.getBlockCount();
        } else {
            totalSize = mStatFs.getBlockSizeLong() * mStatFs.getBlockCountLong();
        }

        return totalSize;
    }
}
