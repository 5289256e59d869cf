/*
 * Launch screen that shows its layout for two seconds, then opens PortalActivity if the privacy
 * policy was agreed or PrivacyPolicyActivity otherwise, and finishes.
 */
package com.jd.jr.nj.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.AppPrefs;

public class SplashActivity2 extends AppCompatActivity {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 被带回前台时不再重走启动流程
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_launcher);

        // Message 0 arrives after 2000 ms, and onDestroy drops it so a destroyed splash never
        // navigates.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 界面已在结束时不再跳转
            if (isFinishing()) {
                return;
            }

            // 尚未同意隐私协议时，先进入隐私声明页
            Intent intent;
            // Agreement is read when the delay ends, not when the screen opens.
            AppPrefs prefs = new AppPrefs(context);
            if (prefs.isAgreePrivacyPolicy()) {
                intent = new Intent(context, PortalActivity.class); // 跳转的是PortalActivity
            } else {
                intent = new Intent(context, PrivacyPolicyActivity.class);
            }
            startActivity(intent);
            finish();
        }


    };

}
