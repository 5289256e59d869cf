/*
 * Shows a new version's name and notes from the "KEY_VERSION" parcelable. "Update now" forwards
 * the same Version to DownloadApkActivity and closes. For a non-forced update, a "later" button
 * records a skip date through AppPrefs and closes.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Version;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AppPrefs;

/**
 * 更新提示：新版本号与更新说明；"立即更新"去下载，非强制更新时可"以后再说"
 */
public class UpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        TitleBarHelper.setTitle(this, "更新提示");
        final Version version = getIntent().getParcelableExtra("KEY_VERSION");
        // Without a version there is nothing to show, so the screen closes, and the return stops
        // the rest of onCreate from touching the views.
        if (version == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_update_version)).setText("新版本 V" + version.getVersionName());
        ((TextView) findViewById(R.id.tv_update_content)).setText(version.getContent());
        findViewById(R.id.btn_update_now).setOnClickListener(v -> {
            Intent intent = new Intent(this, DownloadApkActivity.class);
            intent.putExtra("KEY_VERSION", version);
            startActivity(intent);
            // Finishing removes the prompt from the back stack once the download screen starts.
            finish();
        });
        View later = findViewById(R.id.btn_update_later);
        // A forced update hides the later button, so this screen's buttons offer no way to skip.
        later.setVisibility(version.isForceUpdate() ? View.GONE : View.VISIBLE);
        // 以后再说：记下跳过的日期，3天内启动时不再检查
        later.setOnClickListener(v -> {
            new AppPrefs(this).saveSkipUpdateDate();
            finish();
        });
    }
}
