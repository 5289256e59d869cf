/*
 * Two constants, VIEW and SHARE, with ordinals 0 and 1.
 */
package com.jd.jr.nj.android.bean;

/**
 * 商品列表的两种模式：浏览、多选分享
 */
public enum ListState {
    VIEW, SHARE
}
