/*
 * Builds the directory paths used by analytics storage. Every per-data path sits under the app's
 * private files directory in a "qidian" folder, while the UUID path is on external storage.
 */
package com.jd.jr.autodata.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 上报数据与 UUID 文件的目录
 */
public class FileManager {

    private static final String ROOT = "qidian";

    /**
     * 上传失败、待重发的数据
     */
    public static String getDateFileDir(Context context) {
        return dir(context, "temp");
    }

    /**
     * 已上传数据的原始记录
     */
    public static String getDateSuccessOriginalDir(Context context) {
        return dir(context, "log");
    }

    /**
     * 已上传成功的请求体
     */
    public static String getDateSuccessSendDir(Context context) {
        return dir(context, "send");
    }

    /**
     * 外部存储上保存 UUID 的目录
     */
    public static String getUUIDFileDir() {
        // Unlike the other paths, this one is outside the app's private files directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT;
    }

    private static String dir(Context context, String name) {
        // For the name "temp", this gives <filesDir>/qidian/temp. The path is only built here, and
        // no folder is created.
        return context.getFilesDir().getAbsolutePath() + File.separator + ROOT + File.separator + name;
    }
}
