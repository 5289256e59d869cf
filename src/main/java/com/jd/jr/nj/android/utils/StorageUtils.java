/*
 * Resolves named subdirectories under the app-specific external files directory and creates them
 * on first use. Each public getter delegates to getSubDir, which falls back to the root when
 * creation fails; isExternalStorageMounted stands apart and is not consulted by the getters.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage utils
 * 文件夹：apk-->APK, image-->图片, pdf-->PDF
 * getImageDir(), getPdfDir(), getApkDir()
 */
public class StorageUtils {

    private static final String APK_DIR = "apk";


    private static final String DOWNLOAD_DIR = "download";
    private static final String IMAGE_DIR = "image";
    private static final String PDF_DIR = "pdf";

    /**
     * 外存是否已挂载
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 内置-外存存储文件目录
     *
     * @return Eg: /mnt/sdcard/Android/data/packageName/files
     */
    private static File getExternalFilesRoot(Context context) {
        // Passing null asks for the root of the app's external files area, which the platform may
        // report as null when shared storage is unavailable.
        return context.getExternalFilesDir(null);
    }

    /**
     * 图片存储目录
     */
    public static File getImageDir(Context context) {
        return getSubDir(context, IMAGE_DIR);
    }

    /**
     * PDF存储目录
     */
    public static File getPdfDir(Context context) {
        return getSubDir(context, PDF_DIR);
    }

    /**
     * APK存储目录
     */
    public static File getApkDir(Context context) {
        return getSubDir(context, APK_DIR);
    }

    /**
     * 下载文件存储目录
     */
    public static File getDownloadDir(Context context) {
        return getSubDir(context, DOWNLOAD_DIR);
    }

    /**
     * 根据子目录名称返回子目录路径，创建失败时返回根目录
     */
    private static File getSubDir(Context context, String subDirName) {
        File rootFile = getExternalFilesRoot(context);
        File apkDirFile = new File(rootFile, subDirName);
        // mkdirs is tried only when the directory is missing, and if it fails callers get the
        // root, so files land there instead of raising an error.
        if (!apkDirFile.exists() && !apkDirFile.mkdirs()) {
            return rootFile;
        }
        return apkDirFile;
    }

}
