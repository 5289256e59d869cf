/*
 * Builds a two-tab share screen. The launching intent's extras go unchanged as arguments to a text
 * fragment and a poster fragment, which a ViewPager shows under two tabs.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.FragmentTabAdapter;
import com.jd.jr.nj.android.fragment.SharePosterFragment;
import com.jd.jr.nj.android.fragment.ShareTextFragment;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享页：文字（短链接、短信）与海报两页，内容取自 ShareUtils 传来的 share_url / share_poster / share_poster_pic_url
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        TitleBarHelper.setTitle(this, "分享");

        // The same extras Bundle is given to both fragments, so each reads the keys it needs from
        // the full set. getExtras returns null when the intent carries no extras.
        Bundle args = getIntent().getExtras();
        List<Fragment> fragments = new ArrayList<>();
        Fragment text = new ShareTextFragment();
        text.setArguments(args);
        fragments.add(text);
        Fragment poster = new SharePosterFragment();
        poster.setArguments(args);
        fragments.add(poster);

        ViewPager pager = findViewById(R.id.vp_share_pages);
        // Titles are matched to fragments by index, so this array must follow the order in which
        // the fragments were added.
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), new String[]{"文字", "海报"}, fragments));
        TabLayout tabs = findViewById(R.id.tl_share_tabs);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it must run after
        // the adapter is set.
        tabs.setupWithViewPager(pager);
    }
}
