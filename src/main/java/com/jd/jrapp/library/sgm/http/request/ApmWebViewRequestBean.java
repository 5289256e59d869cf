/*
 * Adds twenty fields to the shared ones; slt is a long here but a String in ApmNetworkRequestInfo,
 * so the two JSON forms hold different value kinds under that key.
 */
package com.jd.jrapp.library.sgm.http.request;

/**
 * WebView 页面耗时（类型 3）
 */
public class ApmWebViewRequestBean extends ApmBaseRequestInfo {

    public long cot;
    public long dnt;
    public long dot;
    public long fbe;
    public long fpt;
    public long ldt;
    public long ite;
    public long rte;
    public long ret;
    public long tst;
    public long tbt;
    public long tte;
    public long slt;
    public String ua;
    public int rdc;
    public String ref;
    public String h5n;
    public String url;
    public String par;
    public long tim;
}
