package com.jd.jrapp.library.sgm.http.request;

/**
 * 冷启动（类型 1）
 */
public class ApmLaunchRequestBean extends ApmBaseRequestInfo {


}
