/*
 * Holds a title and a description with a list of PromotionItem entries, which is null when absent.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class PromotionDes {
    private String desc;
    private List<PromotionItem> promotionList;
    private String title;

    public String getDesc() {
        return desc;
    }

    public List<PromotionItem> getPromotionList() {
        return promotionList;
    }

    public String getTitle() {
        return title;
    }
}
