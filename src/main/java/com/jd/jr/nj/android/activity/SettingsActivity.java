/*
 * Settings menu with two entries: user info, which forwards the "user_info" parcelable received at
 * launch, and an about page.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.UserInfo;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 设置：个人信息（带着打开时的 user_info）与关于我们
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        TitleBarHelper.setTitle(this, "设置");
        // Read once here and captured by the click handler. When absent, UserInfoActivity opens
        // without it and, as it returns early on null, shows only its layout defaults.
        final UserInfo userInfo = getIntent().getParcelableExtra("user_info");
        findViewById(R.id.tv_settings_user_info).setOnClickListener(v -> {
            Intent intent = new Intent(this, UserInfoActivity.class);
            if (userInfo != null) {
                intent.putExtra("user_info", userInfo);
            }
            startActivity(intent);
        });
        findViewById(R.id.tv_settings_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }
}
