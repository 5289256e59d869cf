/*
 * A PagerAdapter that reuses page views through a ViewRecycler. destroyItem removes a page and
 * files its view under position and view type, and instantiateItem passes a cached view, if any,
 * to the subclass's getView as convertView. Each page is identified by its view object itself.
 */
package com.jd.jrapp.library.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler viewCache;
    static final int NO_VIEW_TYPE = -1;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewCache) {
        this.viewCache = viewCache;
        // getViewTypeCount runs inside this constructor, before a subclass's field initialisers,
        // so its value must not depend on them, and it must be at least 1.
        this.viewCache.setViewTypeCount(this.getViewTypeCount());
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public final void destroyItem(ViewGroup container, int pos, Object view) {
        View v = (View)view;
        container.removeView(v);
        int viewType = this.getItemViewType(pos);
        // Views whose type is NO_VIEW_TYPE are dropped instead of cached.
        if (viewType != NO_VIEW_TYPE) {
            this.viewCache.addScrapView(v, pos, viewType);
        }

    }

    @Override
    public final Object instantiateItem(ViewGroup container, int pos) {
        int viewType = this.getItemViewType(pos);
        View view = null;
        if (viewType != NO_VIEW_TYPE) {
            view = this.viewCache.getScrapView(pos, viewType);
        }

        view = this.getView(pos, view, container);
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views move to scrap before the pager asks for items again.
        this.viewCache.moveActiveViewsToScrap();
        super.notifyDataSetChanged();
    }
}
