package com.jd.jrapp.library.framework.base.bean;

/**
 * Tab 的数据：标签文字
 */
public class TabBean {

    public String label;

    public TabBean(String label) {
        this.label = label;
    }

    /**
     * (key, label): 如地址选择的占位 tab ("", "请选择")
     */
    public TabBean(String key, String label) {
        this(label);
    }

    /**
     * (label, ...): 地址选择的已选 tab，只用到标签文字
     */
    public TabBean(String label, String key, String url, boolean selectable) {
        this(label);
    }
}
