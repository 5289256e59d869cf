package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 下载更新页，由页面跳转打开
 */
public class DownloadApkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_apk);
        TitleBarHelper.setTitle(this, "下载更新");
    }
}
