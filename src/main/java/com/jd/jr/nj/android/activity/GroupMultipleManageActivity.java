package com.jd.jr.nj.android.activity;

import androidx.fragment.app.Fragment;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.fragment.MultipleGroupListFragment;

/**
 * 多品拼团管理页，由页面跳转打开：按拼团状态（process / success / fail）分页的列表
 */
public class GroupMultipleManageActivity extends GroupManageActivity {

    public GroupMultipleManageActivity() {
        super(R.layout.activity_group_multiple_manage, "多品拼团管理", R.id.vp_group_multiple_manage, R.id.tl_group_multiple_manage);
    }

    @Override
    protected Fragment page(String status) {
        return MultipleGroupListFragment.newInstance(status);
    }
}
