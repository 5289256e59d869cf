/*
 * Shared upload fields with no annotations, so a Gson JSON form uses these exact names as keys;
 * each record type subclasses this.
 */
package com.jd.jrapp.library.sgm.http.request;

/**
 * 上报数据的公共字段：版本、应用、时间、启动标识、网络、运营商、分辨率、设备、版本号、用户、渠道、设备型号与系统
 */
public class ApmBaseRequestInfo {

    public String v;
    public String ap;
    public long ltm;
    public String gid;
    public String ne;
    public String ca;
    public String res;
    public String dev;
    public String amv;
    public String apv;
    public String uid;
    public String ch;
    public String cpu;
    public String mf;
    public String mod;
    public String osv;
    public int sdi;
    public int rot;
}
