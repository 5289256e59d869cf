/*
 * Plain record of one WebView load error: code, message and location.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * WebView 加载错误
 */
public class ApmWebViewProfessionMonitor {

    public String errorCode;
    public String errorMsg;
    public String location;
}
