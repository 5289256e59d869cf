/*
 * Shows a landing screen with one login button. A click checks the login state through
 * LoginWebUtils' login helper and opens MainRadioActivity when logged in, or starts the login flow
 * otherwise.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.LoginWebUtils;

/**
 * 门户页：启动流程和引导页的终点，由此进入登录或首页
 */
public class PortalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal);
        // The check runs on every click rather than once in onCreate, so a login finished
        // elsewhere takes effect the next time the button is pressed.
        findViewById(R.id.btn_portal_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已登录直接进入首页，否则去登录
                if (LoginWebUtils.getLoginHelper().hasLogin()) {
                    startActivity(new Intent(PortalActivity.this, MainRadioActivity.class));
                } else {
                    LoginWebUtils.startLogin(PortalActivity.this);
                }
            }
        });
    }
}
