/*
 * Presents a privacy notice with agree and disagree buttons. Agreeing records the choice through
 * AppPrefs, opens PortalActivity and closes this screen; disagreeing only closes it.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.AppPrefs;

/**
 * 首次启动时的隐私声明页：同意后记住选择并进入PortalActivity，不同意则退出
 */
public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Held so the anonymous click listeners can refer to the activity, since "this" inside them is
     * the listener.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        findViewById(R.id.btn_privacy_policy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AppPrefs(context).setAgreePrivacyPolicy(true);
                startActivity(new Intent(context, PortalActivity.class));
                finish();
            }
        });

        findViewById(R.id.btn_privacy_policy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
