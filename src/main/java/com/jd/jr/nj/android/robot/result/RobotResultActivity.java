/*
 * Sets the layout and title, then shows the EXTRA_ROBOT_TIP intent string. A missing extra gives
 * null, which leaves the TextView empty.
 */
package com.jd.jr.nj.android.robot.result;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.BaseActivity;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 机器人申请提交后的结果页，显示服务端给的提示（EXTRA_ROBOT_TIP）
 */
public class RobotResultActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the tip view.
        setContentView(R.layout.activity_robot_result);
        TitleBarHelper.setTitle(this, "提交成功");
        ((TextView) findViewById(R.id.tv_robot_result_tip)).setText(getIntent().getStringExtra("EXTRA_ROBOT_TIP"));
    }
}
