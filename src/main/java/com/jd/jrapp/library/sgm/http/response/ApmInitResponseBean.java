/*
 * Gson target for the init reply, which ApmManager stores in ApmInstance. uploadQueueTrace sends
 * nothing unless config has a non-empty reportDomain, and it uses secret for encryption and token
 * as the Sgm-Token header. Switches absent from the JSON stay false.
 */
package com.jd.jrapp.library.sgm.http.response;

/**
 * 初始化应答：上报用的密钥与令牌，以及服务端配置
 */
public class ApmInitResponseBean {

    public String secret;
    public String token;
    public Config config;

    public static class Config {
        /** 上报地址 */
        public String reportDomain;
        /** 每次每类最多上报条数 */
        public int logBatchMax;
        /** 上报间隔，毫秒 */
        public long logInterval;
        public boolean launchState;
        public boolean netState;
        public boolean webViewState;
        public boolean errorState;
        public boolean uiState;
        public boolean launchCustomState;
        public boolean blockState;
        public boolean memoryState;
        public boolean customCostState;
        public boolean crashState;
    }
}
