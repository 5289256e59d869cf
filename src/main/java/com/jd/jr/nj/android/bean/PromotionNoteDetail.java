/*
 * Holds a note's title and content with a product name and a picture URL, all plain strings with
 * no other behavior.
 */
package com.jd.jr.nj.android.bean;

public class PromotionNoteDetail {
    private String pic_url;
    private String product_name;
    private String show_content;
    private String show_title;

    public String getPic_url() {
        return pic_url;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getShow_content() {
        return show_content;
    }

    public String getShow_title() {
        return show_title;
    }
}
