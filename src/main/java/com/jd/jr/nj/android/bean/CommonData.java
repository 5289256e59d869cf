/*
 * Adds the page rows and the total count to the code and the info from BaseCommonData. Unlike the
 * base class, both new fields also have setters.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

/**
 * 分页列表的data：list为当前页，size为总条数
 */
public class CommonData<T> extends BaseCommonData {
    private int size;
    private List<T> list;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
