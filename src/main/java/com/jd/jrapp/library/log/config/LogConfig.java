package com.jd.jrapp.library.log.config;

/**
 * Process-wide static settings. The fields are mutable, so a change affects every writer.
 */
public class LogConfig {

    /**
     * Values for Message.what on the cache thread; each must stay distinct.
     */
    public static class LogMessageType {

        /** 写入日志 */
        public static final int WRITE_LOG = 0x00000001;

        /** 立即写入 */
        public static final int FLUSH = 0x00000002;

        /** 清空旧日志 */
        public static final int CLEAR_OLD_LOGS = 0x00000003;

        /** 刷新文件列表 */
        public static final int REFRESH_FILE_LIST = 0x00000004;

    }

    /** 日志文件名前缀 */
    public static String prefix = "JDJR";

    /** 块大小,单位:字节 */
    public static int blockSize = 1024 * 1;

    /** 字段分隔符 */
    public static char fieldSeparator = 3;

    /** 记录分隔符 */
    public static char recordSeparator = '\n';

    /** 单条日志最大长度,单位:字节 */
    public static int mediumBufferSize = 1024 * 10;

    /** 日志缓存区大小,单位:字节 */
    public static int cacheBufferSize = 1024 * 50;

    /** 每个日志文件大小,单位:字节 */
    public static int maxFileSize = 1024 * 1024;

    /** 字段分隔符 + 记录分隔符 */
    public static String separator = fieldSeparator + "" + recordSeparator;

    /** 标题符号 */
    public static char headerSeparator = 1;

    /** 临时日志文件目录名称 */
    public static String tempSuffix = "tmp";

    /** 日志压缩后缀 */
    public static String zipSuffix = "zip";

}
