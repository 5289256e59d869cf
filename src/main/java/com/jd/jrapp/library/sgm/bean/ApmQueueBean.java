/*
 * One queued item: its type, the payload to upload, and an immediate-upload flag.
 */
package com.jd.jrapp.library.sgm.bean;

import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;

/**
 * 队列中的一条数据：类型 1..10 与上报内容
 */
public class ApmQueueBean {

    public int type;
    public ApmBaseRequestInfo apmRequestInfo;
    public boolean isImmediatelyUpload;
}
