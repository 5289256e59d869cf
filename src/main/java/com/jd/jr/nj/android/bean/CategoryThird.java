/*
 * Leaf of the category tree that holds a read-only id and name.
 */
package com.jd.jr.nj.android.bean;

public class CategoryThird {
    private String thirdClassId;
    private String thirdClassName;

    public String getThirdClassId() {
        return thirdClassId;
    }

    public String getThirdClassName() {
        return thirdClassName;
    }
}
