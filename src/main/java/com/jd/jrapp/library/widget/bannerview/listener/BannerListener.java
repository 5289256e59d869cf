/*
 * Implementations receive the clicked item's index as the only argument.
 */
package com.jd.jrapp.library.widget.bannerview.listener;

/**
 * 轮播图点击监听，position为数据中的真实下标
 */
public interface BannerListener {

    void OnBannerClick(int position);
}
