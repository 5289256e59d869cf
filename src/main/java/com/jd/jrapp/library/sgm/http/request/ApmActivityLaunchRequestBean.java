package com.jd.jrapp.library.sgm.http.request;

/**
 * 页面启动（类型 5）
 */
public class ApmActivityLaunchRequestBean extends ApmBaseRequestInfo {


}
