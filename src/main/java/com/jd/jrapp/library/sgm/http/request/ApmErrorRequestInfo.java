/*
 * Adds one long, one int and five strings to the shared fields.
 */
package com.jd.jrapp.library.sgm.http.request;

/**
 * 错误（类型 4）
 */
public class ApmErrorRequestInfo extends ApmBaseRequestInfo {

    public long st;
    public int typ;
    public String erm;
    public String erc;
    public String lc;
    public String ex1;
    public String ex2;
}
