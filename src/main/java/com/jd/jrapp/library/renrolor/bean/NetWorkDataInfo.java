/*
 * Plain holder of one recorded request's address, headers and body as strings.
 */
package com.jd.jrapp.library.renrolor.bean;

/**
 * 一条被记录的网络请求
 */
public class NetWorkDataInfo {
    public String url;
    public String headers;
    public String body;
}
