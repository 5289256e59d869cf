package com.jd.jr.nj.android.activity;

import android.os.Bundle;

import com.jd.jr.nj.android.R;

/**
 * 门户页：启动流程和引导页的终点，由此进入登录或首页
 */
public class PortalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal);
    }
}
