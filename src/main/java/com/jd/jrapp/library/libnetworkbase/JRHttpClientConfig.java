/*
 * Client timeouts in milliseconds; each defaults to 15000, which is 15 seconds.
 */
package com.jd.jrapp.library.libnetworkbase;

/**
 * 网络客户端配置
 */
public class JRHttpClientConfig {

    public long connectTimeoutMs = 15000;

    public long readTimeoutMs = 15000;

    public long writeTimeoutMs = 15000;
}
