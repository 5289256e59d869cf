/*
 * Groups one Category, cat1, with a list of more Category entries, cat2. Both are read-only.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class CommissionCategory {
    private Category cat1;
    private List<Category> cat2;

    public Category getCat1() {
        return cat1;
    }

    public List<Category> getCat2() {
        return cat2;
    }
}
