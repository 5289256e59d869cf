/*
 * A read-only holder for one page of data-center results: the item list, a size count, and two
 * UnionSetState option lists, set_state and set_type. There are no setters or initializers, so any
 * list stays null unless it is filled from outside.
 */
package com.jd.jr.nj.android.union.response;

import java.util.ArrayList;

/**
 * 数据中心一页的数据：列表、总条数，以及第一页带回的两组筛选项
 */
public class UnionDataBean {
    private int size;
    private ArrayList<UnionItemBean> list;
    private ArrayList<UnionSetState> set_state;
    private ArrayList<UnionSetState> set_type;

    public int getSize() {
        return size;
    }

    public ArrayList<UnionItemBean> getList() {
        return list;
    }

    public ArrayList<UnionSetState> getSet_state() {
        return set_state;
    }

    public ArrayList<UnionSetState> getSet_type() {
        return set_type;
    }
}
