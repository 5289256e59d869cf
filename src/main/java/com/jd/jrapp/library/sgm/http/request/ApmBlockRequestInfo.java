package com.jd.jrapp.library.sgm.http.request;

/**
 * 卡顿（类型 7）
 */
public class ApmBlockRequestInfo extends ApmBaseRequestInfo {


}
