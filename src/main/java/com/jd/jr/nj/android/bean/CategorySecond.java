/*
 * Second-level entry with four read-only strings and a list of CategoryThird children, which makes
 * it the middle tier of a three-level tree.
 */
package com.jd.jr.nj.android.bean;

import java.util.List;

public class CategorySecond {
    private String secondClassName;
    private String specialClassCode;
    private String specialClassName;
    private String specialClassType;
    /**
     * Stays null when the data leaves it out. The getter returns this list itself, so any edit a
     * caller makes changes this object.
     */
    private List<CategoryThird> thirdCateInfo;

    public String getSecondClassName() {
        return secondClassName;
    }

    public String getSpecialClassCode() {
        return specialClassCode;
    }

    public String getSpecialClassName() {
        return specialClassName;
    }

    public String getSpecialClassType() {
        return specialClassType;
    }

    public List<CategoryThird> getThirdCateInfo() {
        return thirdCateInfo;
    }
}
