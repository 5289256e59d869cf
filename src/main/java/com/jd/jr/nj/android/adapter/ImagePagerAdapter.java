package com.jd.jr.nj.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the huge page index back onto the list: with 3 images, page 7 shows image 1. An
        // empty list throws ArithmeticException here.
        position %= this.images.size();
        container.addView(this.images.get(position));
        return this.images.get(position);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager keep scrolling; instantiateItem wraps each page
        // onto the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
