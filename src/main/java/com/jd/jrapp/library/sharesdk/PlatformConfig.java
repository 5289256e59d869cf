package com.jd.jrapp.library.sharesdk;

/**
 * 平台配置，ShareManager 以 key 保存：0 QQ，1 新浪微博，2 微信
 */
public class PlatformConfig {

    public String appId;

    public String appKey;

    public String redirectUrl;

    public String scope;

    public String appName;

    /** 分享图片保存的文件夹名 */
    public String folderName;
}
