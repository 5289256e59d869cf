/*
 * Top-level category entry. Its id and name come only from deserialization, while checked starts
 * as false and can be changed through setChecked.
 */
package com.jd.jr.nj.android.bean;

public class CategoryFirst {
    private String nj_first_class_id;
    private String nj_first_class_name;
    private boolean checked;

    public String getNj_first_class_id() {
        return nj_first_class_id;
    }

    public String getNj_first_class_name() {
        return nj_first_class_name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
