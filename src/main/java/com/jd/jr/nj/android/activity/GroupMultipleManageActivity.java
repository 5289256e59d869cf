package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 多品拼团管理页，由页面跳转打开
 */
public class GroupMultipleManageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_multiple_manage);
        TitleBarHelper.setTitle(this, "多品拼团管理");
    }
}
