/*
 * Pager adapter that keeps pages and their tab data in two parallel lists indexed by position.
 * addTab appends to both lists so the indexes stay aligned. instantiateItem adds the page view to
 * the ViewPager and returns the view itself as the page key; isViewFromObject matches that key by
 * identity, and destroyItem removes the view.
 */
package com.jd.jrapp.library.framework.core.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.jrapp.library.log.Logger;
import com.jd.jrapp.library.framework.base.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Name: TabPagerAdapter<br/>
 * Description: Tab页适配器
 */
public class TabPagerAdapter extends PagerAdapter {
    protected List<View> views = new ArrayList<View>();
    protected List<TabBean> tabs = new ArrayList<TabBean>();
    protected final String tag = TabPagerAdapter.class.getSimpleName();

    public View getView(int position){
        if (position < views.size()){
            return views.get(position);
        }
        return null;
    }

    public TabBean getTab(int position){
        // A position at or past the end gives null, as in getView.
        if (position < tabs.size()){
            return tabs.get(position);
        }
        return null;
    }

    public void removeTab(int position){
        views.remove(position);
        tabs.remove(position);
    }
    
    @Override
    public void destroyItem(View container, int position, Object object){
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount(){
        // The page count follows views, so a view added by addView without a tab counts as a
        // page.
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position){
        TabBean bean = getTab(position);
        if(bean == null){
            Logger.debug(tag, "当前tab对应的label类为null");
            // A missing tab yields the literal text "null" as the title rather than a null value.
            return "null";
        }
        return bean.label;
    }

    @Override
    public Object instantiateItem(View container, int position){
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view == object;
    }

    public void addView(View view){
        // Appends a page without a tab, so from then on tabs.get(i) no longer pairs with
        // views.get(i).
        views.add(view);
    }

    public List<View> getViews(){
        return views;
    }
    
    public void reset(){
        // Unlike clear, this swaps in new lists, so a list returned earlier by getViews keeps its
        // old views.
        views = new ArrayList<View>();
        tabs = new ArrayList<TabBean>();
    }
    
    public void addTab(TabBean tab, View view){
        views.add(view);
        tabs.add(tab);
    }

    public void clear(){
        views.clear();
        tabs.clear();
    }
}
