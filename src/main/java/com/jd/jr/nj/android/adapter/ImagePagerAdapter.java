/*
 * Lets a ViewPager page through a fixed list of ImageViews with no end. The count is
 * Integer.MAX_VALUE and each position maps to an image by modulo, so one view instance serves many
 * positions. instantiateItem therefore detaches a view from any old parent before adding it.
 * destroyItem leaves a view attached while a position within the offscreen limit of the current
 * page still maps to it.
 */
package com.jd.jr.nj.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!isShownNearCurrent(container, object)) {
            container.removeView((View) object);
        }
    }

    private boolean isShownNearCurrent(ViewGroup container, Object object) {
        if (!(container instanceof ViewPager)) {
            return false;
        }
        ViewPager pager = (ViewPager) container;
        long current = pager.getCurrentItem();
        long limit = pager.getOffscreenPageLimit();
        // Long arithmetic keeps current + limit from overflowing near Integer.MAX_VALUE. For
        // example, with 3 images, current 4 and limit 1, positions 3 to 5 map to indices 0, 1 and
        // 2, so no view is removed.
        for (long i = Math.max(0, current - limit); i <= current + limit && i < getCount(); i++) {
            if (this.images.get((int) (i % this.images.size())) == object) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // images must not be empty; with zero images this modulo throws ArithmeticException.
        position %= this.images.size();
        View view = this.images.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return this.images.get(position);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
