/*
 * Pairs a platform key with the ShareParams that platforms read and report back through
 * ShareListener.
 */
package com.jd.jrapp.library.sharesdk.platform;

/**
 * 一次待分享的请求：平台 key 与分享参数
 */
public class ShareEntity2 {

    public String platform;

    public ShareParams params;
}
