/*
 * Adds a single int field to the shared upload fields.
 */
package com.jd.jrapp.library.sgm.http.request;

/**
 * 内存（类型 8）：页面栈深度
 */
public class ApmMemoryRequestInfo extends ApmBaseRequestInfo {

    public int dep;
}
