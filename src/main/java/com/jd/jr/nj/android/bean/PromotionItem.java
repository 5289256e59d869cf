/*
 * One item with an id, a logo URL and a name; the id is a string, not a number.
 */
package com.jd.jr.nj.android.bean;

public class PromotionItem {
    private String id;
    private String logo_url;
    private String promotion_name;

    public String getId() {
        return id;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getPromotion_name() {
        return promotion_name;
    }
}
