/*
 * Host hook receiving each record as a JSON string.
 */
package com.jd.jr.autodata.qidian;

/**
 * 每条自动采集的记录在缓存前交给宿主
 */
public interface IReportCallback {
    void callback(String json);
}
