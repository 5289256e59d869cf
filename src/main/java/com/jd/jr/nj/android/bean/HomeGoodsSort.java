/*
 * Pairs a sort field's key with its display name; both stay null unless filled.
 */
package com.jd.jr.nj.android.bean;

public class HomeGoodsSort {
    private String sortFieldKey;
    private String sortFieldName;

    public String getSortFieldKey() {
        return sortFieldKey;
    }

    public String getSortFieldName() {
        return sortFieldName;
    }
}
