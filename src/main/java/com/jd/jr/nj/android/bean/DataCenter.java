/*
 * Data-center entry that can be restored through its CREATOR. key and name can be set in code,
 * while template and picUrl are read-only. template is 0 when the data leaves it out.
 */
package com.jd.jr.nj.android.bean;

public class DataCenter extends GsonParcelable {
    private String key;
    private String name;
    private int template;
    private String picUrl;

    public String getKey() {
        return key;
    }

    public int getTemplate() {
        return template;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<DataCenter> CREATOR = creator(DataCenter.class);
}
