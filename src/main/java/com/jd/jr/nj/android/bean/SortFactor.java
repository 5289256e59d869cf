/*
 * One sort option with code, name, showName and sort strings; checked is the only field with a
 * setter, so selection can change after the object is filled.
 */
package com.jd.jr.nj.android.bean;

public class SortFactor {
    private String code;
    private String name;
    private String showName;
    private String sort;
    private boolean checked;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public String getSort() {
        return sort;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
