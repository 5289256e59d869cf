/*
 * Pairs a content string with a list of SKUBean entries. The getter hands out the stored ArrayList
 * itself.
 */
package com.jd.jr.nj.android.bean;

import java.util.ArrayList;
import java.util.List;

public class FindSKUResponseBean {
    private String content;
    private ArrayList<SKUBean> skuList;

    public String getContent() {
        return content;
    }

    public ArrayList<SKUBean> getSkuList() {
        return skuList;
    }
}
