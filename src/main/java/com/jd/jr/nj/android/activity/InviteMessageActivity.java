/*
 * Shows the invite-information form. The scan button requests camera permission with a listener
 * bound to this screen, and startScan opens the code scanner.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jrapp.library.framework.permission.PermissionHelper;

/**
 * 填写邀请信息页，由页面跳转打开
 */
public class InviteMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_message);
        TitleBarHelper.setTitle(this, "填写邀请信息");
        findViewById(R.id.btn_invite_message_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestCamera(InviteMessageActivity.this,
                        new InviteMessagePermissionListener(InviteMessageActivity.this));
            }
        });
    }

    /**
     * 相机权限通过后扫描邀请码
     */
    void startScan() {
        // Not private: other classes in this package can call it.
        startActivity(new Intent(this, ScanCodeActivity.class));
    }
}
