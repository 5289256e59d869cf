package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.RatingDialogHelper;

/**
 * 课程页，由页面跳转打开（PlayerActivity 同此页）
 */
public class PdfActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        TitleBarHelper.setTitle(this, "课程");
        String learnId = getIntent().getStringExtra("lesson_learn_id");
        ((TextView) findViewById(R.id.tv_pdf_content)).setText(TextUtils.isEmpty(learnId) ? "" : learnId.trim());
        // 课程评分（/gw/learn/phase2/score）
        TextView rate = TitleBarHelper.getRightTextView(this);
        rate.setText("评分");
        rate.setOnClickListener(v -> new RatingDialogHelper(this, false, 5, getIntent().getStringExtra("lesson_learn_id")).showDialog());
    }
}
