package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.jr.nj.android.adapter.FragmentTabAdapter;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团管理页，由页面跳转打开：按拼团状态（process / success / fail）分页的列表
 */
public abstract class GroupManageActivity extends BaseActivity {

    private final int layoutId;
    private final String title;
    private final int pagerId;
    private final int tabsId;

    protected GroupManageActivity(int layoutId, String title, int pagerId, int tabsId) {
        this.layoutId = layoutId;
        this.title = title;
        this.pagerId = pagerId;
        this.tabsId = tabsId;
    }

    /** The list of the groups in one status. */
    protected abstract Fragment page(String status);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        TitleBarHelper.setTitle(this, title);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(page("process"));
        fragments.add(page("success"));
        fragments.add(page("fail"));
        ViewPager pager = findViewById(pagerId);
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), new String[]{"进行中", "已成功", "已失败"}, fragments));
        TabLayout tabs = findViewById(tabsId);
        tabs.setupWithViewPager(pager);
    }
}
