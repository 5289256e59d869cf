/*
 * Wraps a list of UnionGoods, which is null when never filled.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class UnionGoodsList {
    private List<UnionGoods> list;

    public List<UnionGoods> getList() {
        return list;
    }
}
