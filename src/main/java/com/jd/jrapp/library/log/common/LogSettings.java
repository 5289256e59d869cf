package com.jd.jrapp.library.log.common;

import com.jd.jrapp.library.log.config.LogConfig;

/**
 * Settings shared by the log packages at run time.
 */
public class LogSettings {

    /** 日志元信息加密的密钥, set by LogManager.init */
    public static String encryptKey;

    /** 临时文件目录名称 */
    public static String tempDirName = LogConfig.tempSuffix;
}
