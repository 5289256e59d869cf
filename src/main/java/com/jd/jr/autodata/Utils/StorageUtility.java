/*
 * Reports free space on the internal data partition in whole megabytes, warns below 10 MB, and
 * gives the external storage path when that storage is mounted.
 */
package com.jd.jr.autodata.Utils;

import android.os.Environment;
import android.os.StatFs;

import com.jd.jr.autodata.core.logger.Timber;

import java.io.File;

/**
 * 存储工具类
 */
 
public class StorageUtility {

    /**
     * True when at least 10 MB are free, so 9 MB gives false; the value is logged first.
     */
    public static boolean checkAvailableIntermalMemory() {
        long memory = getAvailableInternalMemory();
        Timber.e("checkAvailableIntermalMemory:" + memory);

        // 太小了，不给写
        return memory >= 10;
    }
    /**
     * 返回当前可用的手机内存，用MB表示
     *
     * @return
     */
    public static long getAvailableInternalMemory() {
        File file = Environment.getDataDirectory();
        return getMemory(file);
    }

    /**
     * 获取sd卡路径
     *
     * @return
     */
    public static String getExtStorageDirAbsPath() {
        String extStorageDirAbsPath = null;
        // Null unless storage is mounted and the directory both exists and is non-null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            if (file == null) {
                return null;
            }
            if (file.exists()) {
                extStorageDirAbsPath = file.getAbsolutePath();
            }
        }
        return extStorageDirAbsPath;
    }

    /**
     * 获取存储卡的可用容量，用MB表示
     *
     * @param file 文件夹
     * @return
     */
    private static long getMemory(File file) {
        String path = file.getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Available blocks times block size gives bytes, and two divisions by 1024 give whole
        // megabytes rounded down, e.g. 2,560 blocks of 4,096 bytes is 10,485,760 bytes, or 10 MB.
        return availableBlocks * blockSize / 1024 / 1024;
    }

}
