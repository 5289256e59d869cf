/*
 * Two static, mutable flags, both true by default, that any code can change.
 */
package com.jd.jrapp.library.sgm.config;

/**
 * 采集开关：错误日志是否解析主机地址，网络监控是否记录 DNS
 */
public class ApmSwitch {

    public static boolean IS_GET_HOST_ADDRESS = true;

    public static boolean IS_GET_DNS = true;
}
