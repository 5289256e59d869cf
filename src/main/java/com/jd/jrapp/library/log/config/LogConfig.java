/*
 * Holds the logging settings: static format constants and size defaults shared by the writer
 * classes, plus per-app values built through Builder. The constructor copies Builder fields and
 * fills defaults, so keep days, log directory and writer always have a value. The cache worker
 * reads keep days, the formatter and the byte transformer from the config LogManager returns, and
 * LogFileWriter reads the file size limit. When LogManager has no config, those readers use the
 * static defaults here instead.
 */
package com.jd.jrapp.library.log.config;

import android.app.Application;
import android.text.TextUtils;

import com.jd.jrapp.library.log.filter.LogFilter;
import com.jd.jrapp.library.log.entry.LogEntry;
import com.jd.jrapp.library.log.spi.AccountIdProvider;
import com.jd.jrapp.library.log.spi.ByteTransformer;
import com.jd.jrapp.library.log.spi.DeviceIdProvider;
import com.jd.jrapp.library.log.spi.LogFormatter;
import com.jd.jrapp.library.log.spi.LogWriter;
import com.jd.jrapp.library.log.util.AppUtils;

public class LogConfig {

    /**
     * Message codes for the cache worker's Handler; each value selects one branch of
     * CacheWorker.handleMessage.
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


    /**
     * Used for version info in the constructor and as the context of the default LogFilter writer;
     * may be null.
     */
    private Application application;
    /**
     * 默认accountId
     */
    private String defaultAccountId;
    /**
     * When set, it is asked on every getAccountId call; otherwise the defaultAccountId field is
     * returned.
     */
    private AccountIdProvider accountIdProvider;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 默认设备ID
     */
    private String defaultUuid;
    /**
     * When set, it is asked on every getUuid call; otherwise defaultUuid is returned.
     */
    private DeviceIdProvider uuidProvider;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 最大的日志单个文件大小
     */
    private long fileSizeLimit;
    /**
     * 日志格式化器
     */
    private LogFormatter formatter;

    /**
     * Applied by transform, which LogFilter.encode calls on each buffered block before
     * LogFileWriter writes it.
     */
    private ByteTransformer transformer;

    /**
     * 加密的key
     */
    private String encryptKey;
    private String filePrefix;
    /**
     * Stored as given; no range is enforced here.
     */
    private int logLevel;
    /**
     * 日志保存的天数,默认为 7天
     */
    private int keepDays;

    //日志目录名
    private String logDirectory;
    /**
     * Never null after construction from a builder, because the constructor falls back to a
     * LogFilter.
     */
    private LogWriter writer;

    public Application getApplication() {
        return application;
    }

    public String getAccountId() {
        if (accountIdProvider != null) {
            return accountIdProvider.accountId();
        } else {
            return defaultAccountId;
        }
    }

    public int getLogLevel() {
        return logLevel;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogDirectory() {
        return logDirectory;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public int getKeepDays() {
        return keepDays;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * Returns the Builder's maxFileSize. A value of 0 (unset) makes LogFileWriter.open use
     * LogConfig.maxFileSize instead.
     */
    public long getMaxFileSize() {
        return fileSizeLimit;
    }

    public LogWriter getWriter() {
        return writer;
    }

    public String getUuid() {
        if (uuidProvider != null) {
            return uuidProvider.uuid();
        } else {
            return defaultUuid;
        }
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null builder leaves every field at its Java default, including keepDays 0 and a null
     * writer, because the defaults below are skipped.
     */
    private LogConfig(Builder builder) {
        if (builder == null) {
            return;
        }
        appName = builder.appName;
        deviceName = builder.deviceName;
        deviceId = builder.deviceId;
        fileSizeLimit = builder.maxFileSize;
        application = builder.application;
        // Empty deviceId and deviceName are filled from AppUtils.getVersionName and getVersionCode
        // when the application context is available; non-empty values given to Builder are kept.
        if (application != null && application.getApplicationContext() != null) {
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = AppUtils.getVersionName(application.getApplicationContext());
            }
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = AppUtils.getVersionCode(application.getApplicationContext());
            }
        }
        uuidProvider = builder.uuidProvider;
        accountIdProvider = builder.accountIdProvider;
        filePrefix = builder.filePrefix;
        encryptKey = builder.encryptKey;
        if (builder.writer != null) {
            writer = builder.writer;
        } else {
            // The default writer takes Builder.enabled only when it is created here; a custom
            // writer keeps its own enabled state.
            writer = new LogFilter(application);
            writer.setEnabled(builder.enabled);
        }
        // Only 0 is replaced, so an unset keepDays becomes 7. A negative value is kept as is, and
        // CacheWorker then deletes every dated folder, since every age is at least that value.
        if (builder.keepDays == 0) {
            keepDays = 7;
        } else {
            keepDays = builder.keepDays;
        }

        logLevel = builder.logLevel;
        // Empty or null directory names become "log".
        if (!TextUtils.isEmpty(builder.logDirectory)) {
            logDirectory = builder.logDirectory;
        } else {
            logDirectory = "log";
        }
        formatter = builder.formatter;
        transformer = builder.transformer;
    }

    /**
     * Returns null both for a null entry and when no formatter was set; CacheWorker then treats
     * the entry as blank and drops it.
     */
    public String format(LogEntry entry) {
        if (entry == null) {
            return null;
        }
        if (formatter == null) {
            return null;
        }
        String line = formatter.format(entry);
        return line;
    }

    /**
     * Without a transformer the input bytes are returned as they are.
     */
    public byte[] transform(byte[] data) {
        if (data == null) {
            return null;
        }
        if (transformer == null) {
            return data;
        }
        byte[] line = transformer.transform(data);
        return line;
    }

    /**
     * Builder starts with every option unset; build applies the defaults in the LogConfig
     * constructor.
     */
    public static Builder builder(Application application) {
        return new Builder(application);
    }

    public static class Builder {
        private Application application;
        private boolean enabled;
        private long maxFileSize;
        private DeviceIdProvider uuidProvider;
        private String deviceId;
        private String deviceName;
        private String encryptKey;
        private LogWriter writer;
        private String appName;
        private String filePrefix;
        private int keepDays;
        private AccountIdProvider accountIdProvider;
        private int logLevel;
        private String logDirectory;
        private LogFormatter formatter;
        private ByteTransformer transformer;
        private Builder(Application application) {
            this.application = application;
        }

        public Builder setWriter(LogWriter logWriter) {
            writer = logWriter;
            return this;
        }
        /**
         * 0 means unset and is turned into 7 by the LogConfig constructor.
         */
        public Builder setKeepDays(int keepDays) {
            this.keepDays = keepDays;
            return this;
        }
        public Builder setFilePrefix(String prefix) {
            this.filePrefix = prefix;
            return this;
        }
        public Builder setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
            return this;
        }
        public Builder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }
        public Builder setFormatter(LogFormatter formatter) {
            this.formatter = formatter;
            return this;
        }
        public Builder setLogDirectory(String logDirectory) {
            this.logDirectory = logDirectory;
            return this;
        }
        public Builder setTransformer(ByteTransformer transformer) {
            this.transformer = transformer;
            return this;
        }
        public Builder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }
        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Applied only to the default LogFilter writer; it is ignored when setWriter supplies a
         * writer.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setUuidProvider(DeviceIdProvider uuidProvider) {
            this.uuidProvider = uuidProvider;
            return this;
        }

        public Builder setAccountIdProvider(AccountIdProvider accountIdProvider) {
            this.accountIdProvider = accountIdProvider;
            return this;
        }

        /**
         * Each call creates a new LogConfig from the builder's current fields, so one builder can
         * produce several configs.
         */
        public LogConfig build() {
            return new LogConfig(this);
        }
    }

}
