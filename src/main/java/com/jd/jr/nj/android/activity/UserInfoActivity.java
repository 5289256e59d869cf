/*
 * Fills a profile screen from the "user_info" parcelable. The avatar is loaded with a default
 * placeholder, and account, identity and invitation code are set as text.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.UserInfo;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

/**
 * 个人信息：头像、账号、身份与邀请码（取自打开时带来的 user_info）
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        TitleBarHelper.setTitle(this, "个人信息");
        UserInfo userInfo = getIntent().getParcelableExtra("user_info");
        // Without the extra the screen keeps its layout defaults; the title is already set above.
        if (userInfo == null) {
            return;
        }
        // The last text joins label and value with a space, e.g. label "Code" and value "A1" give
        // "Code A1"; a null part appears as "null".
        ImageLoaderUtils.loadImageWithPlaceholder(this, userInfo.getAvatarUrl(), R.drawable.avatar_default, true,
                (ImageView) findViewById(R.id.iv_user_info_avatar));
        ((TextView) findViewById(R.id.tv_user_info_pin)).setText(userInfo.getPin());
        ((TextView) findViewById(R.id.tv_user_info_identity)).setText(userInfo.getIdentity());
        ((TextView) findViewById(R.id.tv_user_info_invite_code)).setText(userInfo.getInviteCodeName() + " " + userInfo.getInviteCode());
    }
}
