/*
 * Two-page pager adapter with fixed titles. Each page is taken from the supplied fragment list by
 * position.
 */
package com.jd.jr.nj.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PromotionPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"产品库", "推广说明"};

    private List<Fragment> fragments;

    public PromotionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from TITLES, not from the list, so the list must hold at least two
        // fragments.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With two titles, positions 0 and 1 map to themselves. The modulo only affects higher
        // positions; for example, 2 maps to 0.
        return TITLES[position % TITLES.length];
    }
}
