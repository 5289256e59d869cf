/*
 * The flag is a primitive boolean, so when absent it reads as false, meaning not blocked.
 */
package com.jd.jr.nj.android.bean;

/**
 * 达人页面是否被屏蔽，及屏蔽时显示的标题与说明
 */
public class PageBlockInfo {
    private boolean isBlock;
    private String title;
    private String info;

    public boolean isBlock() {
        return isBlock;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }
}
