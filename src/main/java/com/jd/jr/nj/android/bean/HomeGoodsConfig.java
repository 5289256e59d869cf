/*
 * Holds a display name for batch sharing and the list of HomeGoodsSort fields offered for sorting.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class HomeGoodsConfig {
    private String batchShareShowName;
    private List<HomeGoodsSort> fields;

    public String getBatchShareShowName() {
        return batchShareShowName;
    }

    public List<HomeGoodsSort> getFields() {
        return fields;
    }
}
