package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.FragmentTabAdapter;
import com.jd.jr.nj.android.fragment.MultipleGroupListFragment;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多品拼团管理页，由页面跳转打开：按拼团状态（process / success / fail）分页的列表
 */
public class GroupMultipleManageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_multiple_manage);
        TitleBarHelper.setTitle(this, "多品拼团管理");

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MultipleGroupListFragment.newInstance("process"));
        fragments.add(MultipleGroupListFragment.newInstance("success"));
        fragments.add(MultipleGroupListFragment.newInstance("fail"));
        ViewPager pager = findViewById(R.id.vp_group_multiple_manage);
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), new String[]{"进行中", "已成功", "已失败"}, fragments));
        TabLayout tabs = findViewById(R.id.tl_group_multiple_manage);
        tabs.setupWithViewPager(pager);
    }
}
