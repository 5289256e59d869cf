/*
 * Plain record of counts for one report type: planned, sent, succeeded and still cached.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * 埋点上报统计：计划、实际、成功与剩余条数
 */
public class ApmQidianMonitor {

    public int type;
    public long planReportNum;
    public long actualReportNum;
    public long reportSuccessNum;
    public long remainCacheNum;
}
