/*
 * Settings holder whose private fields are written only by the nested Builder and read through
 * getters, which return null for anything never set. The Builder creates one ApmConfig up front,
 * each setter writes into it and returns the builder for chaining, and build hands back that same
 * object.
 */
package com.jd.jrapp.library.sgm.config;

import com.jd.jrapp.library.sgm.crash.params.CrashInitParameters;

/**
 * APM 配置：应用与用户信息、上报加密密钥、自定义数据与崩溃回调
 */
public class ApmConfig {

    /** 崩溃上报时附带的自定义数据 */
    public interface CustomDataCallBack {
        String data();
    }

    /** 发生崩溃时通知宿主 */
    public interface CrashCallBack {
        void crash(Throwable throwable);
    }

    /**
     * Used as the ap value of the init request and as the Sgm-App-Name header on every request
     * ApmManager builds; a null name is sent there as the text "null" through String.valueOf.
     */
    private String appName;
    /**
     * Also readable through ApmConstants.getInitPasskey, which returns null while APM holds no
     * config.
     */
    private String initPasskey;
    /**
     * Sent as the dev value in the init request body by ApmManager.init.
     */
    private String uuid;
    private String versionCode;
    private String versionName;
    private String accountId;
    private String channel;
    private CustomDataCallBack customDataCallBack;
    private CrashCallBack crashCallBack;
    private CrashInitParameters crashParameters;

    public String getAppName() {
        return appName;
    }

    public String getInitPasskey() {
        return initPasskey;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getChannel() {
        return channel;
    }

    public CustomDataCallBack getCustomDataCallBack() {
        return customDataCallBack;
    }

    public CrashCallBack getCrashCallBack() {
        return crashCallBack;
    }

    public CrashInitParameters getCrashParameters() {
        return crashParameters;
    }

    public static class Builder {
        /**
         * Built once per builder and returned by build without a copy, so setters called after
         * build still change the config already handed out, and repeated build calls return the
         * same object.
         */
        private final ApmConfig config = new ApmConfig();

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setInitPasskey(String initPasskey) {
            config.initPasskey = initPasskey;
            return this;
        }

        public Builder setUuid(String uuid) {
            config.uuid = uuid;
            return this;
        }

        /**
         * Both values are written together; passing null for one clears it even if it was set
         * before.
         */
        public Builder setVersion(String versionCode, String versionName) {
            config.versionCode = versionCode;
            config.versionName = versionName;
            return this;
        }

        public Builder setAccountId(String accountId) {
            config.accountId = accountId;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setCustomDataCallBack(CustomDataCallBack callBack) {
            config.customDataCallBack = callBack;
            return this;
        }

        public Builder setCrashCallBack(CrashCallBack callBack) {
            config.crashCallBack = callBack;
            return this;
        }

        public Builder setCrashParameters(CrashInitParameters parameters) {
            config.crashParameters = parameters;
            return this;
        }

        public ApmConfig build() {
            return config;
        }
    }
}
