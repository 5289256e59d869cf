/*
 * Tag attached to an upload request, carrying its type and ids.
 */
package com.jd.jrapp.library.sgm.bean;

import java.util.List;

/**
 * 上报请求的标记：类型，崩溃上报时为要删除的日志目录名
 */
public class ApmOkHttpTag {

    public int type;
    public List<String> uniqueIdList;
}
