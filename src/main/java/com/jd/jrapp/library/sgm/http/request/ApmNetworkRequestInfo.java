/*
 * Adds sixteen fields; tid is a String here but a long in ApmCrashRequestInfo, and erc is an int
 * here but a String in ApmErrorRequestInfo.
 */
package com.jd.jrapp.library.sgm.http.request;

/**
 * 网络请求（类型 2）
 */
public class ApmNetworkRequestInfo extends ApmBaseRequestInfo {

    public int cos;
    public long st;
    public int stu;
    public long rqb;
    public long rsb;
    public String tid;
    public String pid;
    public String sid;
    public String paa;
    public String pa;
    public String pr;
    public String dm;
    public int po;
    public String slt;
    public int erc;
    public String erm;
}
