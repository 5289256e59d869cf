/*
 * Wraps a list of GoodsCollection entries. The getter returns the stored list itself.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class GoodsCollectionList {
    private List<GoodsCollection> list;

    public List<GoodsCollection> getList() {
        return list;
    }
}
