package com.jd.jr.nj.android.utils;

import com.jd.jr.nj.android.NjApplication;

import java.io.File;

/**
 * 应用的本地目录
 */
public class AppConstants {

    // 应用在外部存储上的根目录，清除缓存时整个删除
    public static final String APP_STORAGE_DIR = new File(NjApplication.getAppContext().getExternalFilesDir(null), "nj").getPath();

    // 海报、分享图片的缓存目录
    public static final String IMAGE_CACHE_DIR = APP_STORAGE_DIR + File.separator + "image";
}
