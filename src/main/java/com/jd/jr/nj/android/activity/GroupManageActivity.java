/*
 * Base of the single- and multiple-goods group management screens. A subclass fixes the mode in
 * its constructor, and onCreate uses the mode to pick the layout, title, fragment type and view
 * ids. Three fragments, one per status, go into a ViewPager whose pages are linked to a TabLayout.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.FragmentTabAdapter;
import com.jd.jr.nj.android.fragment.GroupListFragment;
import com.jd.jr.nj.android.fragment.MultipleGroupListFragment;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品/多品拼团管理页，由页面跳转打开：按拼团状态（process / success / fail）分页的列表
 */
public abstract class GroupManageActivity extends BaseActivity {

    /**
     * Fixed per subclass, since Android creates activities through their public no-argument
     * constructor.
     */
    private final boolean multiple;

    protected GroupManageActivity(boolean multiple) {
        this.multiple = multiple;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(multiple ? R.layout.activity_group_multiple_manage : R.layout.activity_group_single_manage);
        TitleBarHelper.setTitle(this, multiple ? "多品拼团管理" : "单品拼团管理");

        List<Fragment> fragments = new ArrayList<>();
        // This status order must line up with the tab titles below: index 0 is process/进行中, index
        // 1 is success/已成功 and index 2 is fail/已失败.
        for (String status : new String[]{"process", "success", "fail"}) {
            fragments.add(multiple ? MultipleGroupListFragment.newInstance(status) : GroupListFragment.newInstance(status));
        }
        ViewPager pager = findViewById(multiple ? R.id.vp_group_multiple_manage : R.id.vp_group_single_manage);
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), new String[]{"进行中", "已成功", "已失败"}, fragments));
        TabLayout tabs = findViewById(multiple ? R.id.tl_group_multiple_manage : R.id.tl_group_single_manage);
        // Runs after setAdapter, so the tabs are built from a pager that already has its pages.
        tabs.setupWithViewPager(pager);
    }
}
