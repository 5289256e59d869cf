/*
 * Selectable key/value pair that is built through its constructor or restored through CREATOR.
 * checked is the only field that can change. A nested listener interface hands back the Category
 * that was clicked.
 */
package com.jd.jr.nj.android.bean;

public class Category extends GsonParcelable {
    private String key;
    private String value;
    private boolean checked;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public static final Creator<Category> CREATOR = creator(Category.class);

    public Category(String key, String value, boolean checked) {
        this.key = key;
        this.value = value;
        this.checked = checked;
    }

    public interface OnClickListener {
        void onClick(Category category);
    }
}
