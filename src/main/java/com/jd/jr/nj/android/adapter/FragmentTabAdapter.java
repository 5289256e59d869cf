/*
 * Pager adapter over a fixed list of fragments, each with a title at the same index. Fragments are
 * not removed from the fragment manager when the pager drops a page. Instead they are hidden when
 * the page is destroyed and shown again when it is instantiated.
 */
package com.jd.jr.nj.android.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * PagerAdapter
 */

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentTabAdapter(FragmentManager fm, String[] titles, List<Fragment> fragList) {
        super(fm);

        // Titles and fragments are paired by index, so both must have the same length. Otherwise
        // construction fails with a RuntimeException.
        if (titles.length != fragList.size()) {
            throw new RuntimeException("titles.length != fragList.size()");
        }
        this.fragmentManager = fm;
        this.titles = titles;
        this.fragments = fragList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Super is not called, so the fragment is only hidden and stays attached to the manager.
        Fragment fragment = fragments.get(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Super finds the existing fragment or adds it, and the show below undoes the hide applied
        // in destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }
}
