package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 发起拼团页，由页面跳转打开
 */
public class CreateGroupBuyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_buy);
        TitleBarHelper.setTitle(this, "发起拼团");
    }
}
