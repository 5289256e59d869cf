/*
 * Plain record of one error: type, message, code, location and two extra strings.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * 一条错误日志
 */
public class ApmErrorLogMonitor {

    public int type;
    public String errorMsg;
    public String errorCode;
    public String location;
    public String ext1;
    public String ext2;
}
