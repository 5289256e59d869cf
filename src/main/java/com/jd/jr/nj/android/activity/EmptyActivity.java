/*
 * A generic page whose title comes from the intent. When the page-intent extra names the robot
 * entry, it asks the server how many robot applications remain and forwards to the apply or list
 * screen. Otherwise it shows the page-intent extra as plain text.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity;
import com.jd.jr.nj.android.robot.list.RobotListActivity;
import com.jd.jr.nj.android.robot.result.bean.RobotLeftCountBean;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.Collections;

/**
 * 通用页面页，由页面跳转打开
 */
public class EmptyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        TitleBarHelper.setTitle(this, getIntent().getStringExtra("EXTRA_KEY_PAGE_TITLE"));
        // The robot case returns before any text is built, so the content view stays empty while
        // the count request is pending.
        if ("EXTRA_VALUE_PAGE_INTENT_ROBOT".equals(getIntent().getStringExtra("EXTRA_KEY_PAGE_INTENT"))) {
            openRobot();
            return;
        }
        // Only the page-intent key is read, and each non-empty value goes on its own line. The
        // final trim drops the trailing newline, so a value "X" shows as "X" and a missing value
        // leaves the text empty.
        StringBuilder content = new StringBuilder();
        for (String key : new String[]{"EXTRA_KEY_PAGE_INTENT"}) {
            String value = getIntent().getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                content.append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_empty_content)).setText(content.toString().trim());
    }

    /** As the home grid's robot entry: jumpType 1 opens the apply screen, any other the list. */
    private void openRobot() {
        // The request sends an empty parameter map, and the answer is moved to the main thread
        // before onSuccess starts an activity.
        RetrofitManager.getInstance().createApiService().findAllowApplyCrowdCount(Collections.<String, String>emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<RobotLeftCountBean>(this) {
                    @Override
                    protected void onSuccess(RobotLeftCountBean bean) {
                        // A null bean leaves this screen open with its title and empty text.
                        // Otherwise the remaining count travels as an extra, and finishing here
                        // keeps Back from returning to this blank page.
                        if (bean != null) {
                            startActivity(new Intent(EmptyActivity.this, bean.getJumpType() == 1 ? RobotApplyActivity.class
                                    : RobotListActivity.class).putExtra("extra_robot_left_count", bean.getCount()));
                            finish();
                        }
                    }
                });
    }
}
