/*
 * Both getters return the stored lists themselves, so any edit a caller makes changes this object.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;
import java.util.Map;

/**
 * 数据中心明细：表头与各行（行以表头为键）
 */
public class DataDetail {
    private List<String> titles;
    private List<Map<String, String>> list;

    public List<String> getTitles() {
        return titles;
    }

    public List<Map<String, String>> getList() {
        return list;
    }
}
