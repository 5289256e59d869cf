package com.jd.jrapp.library.sgm.http.request;

/**
 * 自定义冷启动（类型 6）
 */
public class ApmLaunchCustomRequestBean extends ApmBaseRequestInfo {


}
