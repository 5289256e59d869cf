/*
 * Adds two ints and seven longs to the shared fields, six of the longs being numbered slots.
 */
package com.jd.jrapp.library.sgm.http.request;

/**
 * 自定义耗时（类型 9）
 */
public class ApmCustomCostRequestInfo extends ApmBaseRequestInfo {

    public long st;
    public int typ;
    public int stu;
    public long cos1;
    public long cos2;
    public long cos3;
    public long cos4;
    public long cos5;
    public long cos6;
}
