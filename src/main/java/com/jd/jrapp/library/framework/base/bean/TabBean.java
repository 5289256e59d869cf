package com.jd.jrapp.library.framework.base.bean;

/**
 * Tab 的数据：标签文字
 */
public class TabBean {

    public String label;

    public TabBean(String label) {
        this.label = label;
    }
}
