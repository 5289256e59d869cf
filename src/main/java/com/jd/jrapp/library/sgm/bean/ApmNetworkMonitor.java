/*
 * Plain record of one network request for reporting: address, wall-clock and elapsed-realtime
 * times at request and response, sizes, status, trace ids, error and an upload flag.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * 一次网络请求的采集
 */
public class ApmNetworkMonitor {

    public String apiUrl;
    public long requestTime;
    public long responseTime;
    public long requestElapsedRealTime;
    public long responseElapsedRealTime;
    public int statusCode;
    public long requestLength;
    public long responseLength;
    public String traceId;
    public String parentId;
    public String sId;
    public String netLibType;
    public int errorCode;
    public String errorMsg;
    public String remark;
    public boolean isUpload;
}
