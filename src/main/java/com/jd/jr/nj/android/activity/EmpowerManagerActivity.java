/*
 * Shows the authorization management layout under its title and adds no behaviour of its own
 * beyond what BaseActivity provides.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 授权管理页，由页面跳转打开
 */
public class EmpowerManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empower_manager);
        TitleBarHelper.setTitle(this, "授权管理");
    }
}
