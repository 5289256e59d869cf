/*
 * Plain record of one custom timing: a type, a start time, a startup flag and up to six durations.
 */
package com.jd.jrapp.library.sgm.bean;

/**
 * 自定义耗时：类型、开始时间、冷启动标记与六段耗时
 */
public class ApmCustomCostMonitor {

    public int type;
    public long start;
    public int startUp;
    public long cost1;
    public long cost2;
    public long cost3;
    public long cost4;
    public long cost5;
    public long cost6;
}
