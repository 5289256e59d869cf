/*
 * Pairs a title with a list of Category options; the list stays null when absent.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class PaidDetailSort {
    private List<Category> list;
    private String title;

    public List<Category> getList() {
        return list;
    }

    public String getTitle() {
        return title;
    }
}
