/*
 * Adds crash fields to the shared ones, including thr, a list of StackTraceInfo entries that a
 * Gson form nests as objects keyed pid, pn, tid, tn and st.
 */
package com.jd.jrapp.library.sgm.http.request;

import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;

import java.util.List;

/**
 * 崩溃（类型 10）：崩溃信息、线程堆栈、内存与存储、设备信息
 */
public class ApmCrashRequestInfo extends ApmBaseRequestInfo {

    public String und;
    public int cty;
    public String cau;
    public String cl;
    public String cm;
    public long st;
    public long ut;
    public int pid;
    public String pn;
    public long tid;
    public String tn;
    public String pt;
    public int fg;
    public int lm;
    public String abi;
    public String tl;
    public String oth;
    public List<StackTraceInfo> thr;
    public long mem;
    public long ame;
    public long aum;
    public long ss;
    public long ass;
    public long cs;
    public long acs;
}
