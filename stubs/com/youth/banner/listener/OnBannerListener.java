// Stand-in for com.youth.banner:banner: told which page of a Banner was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
