/*
 * A title and value pair, set once through the constructor with no setters, and read through
 * getters.
 */
package com.jd.jr.nj.android.union.response;

/**
 * 数据中心的一个筛选项：显示文字与提交的值
 */
public class UnionSetState {
    private String title;
    private String value;

    public UnionSetState(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
