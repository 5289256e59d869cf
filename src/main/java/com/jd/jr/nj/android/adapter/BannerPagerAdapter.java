/*
 * Feeds a ViewPager from a list of ready-made ImageViews. setImages replaces the list and triggers
 * a refresh, instantiateItem attaches the view at a position to the container and returns it as
 * the page key, and destroyItem detaches it again. Because getItemPosition always answers
 * POSITION_NONE, every refresh makes the pager drop and rebuild all of its pages.
 */
package com.jd.jr.nj.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private List<ImageView> images = new ArrayList<>();

    public void setImages(@androidx.annotation.Nullable List<ImageView> imgs) {
        // Clearing first means a null or empty argument leaves the banner with zero pages.
        images.clear();
        if (imgs != null && !imgs.isEmpty()) {
            images.addAll(imgs);
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = images.get(position);
        container.addView(view);
        return view;
    }

    @androidx.annotation.NonNull
    List<ImageView> getImages() {
        if (images == null) {
            images = new ArrayList<>();
        }
        return images;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

     @Override
     public boolean isViewFromObject(View view, Object object) {
         return view == object;
     }
 }
