/*
 * Queues the new version's installer with the system download manager, then tells the user the
 * download has started. The Version comes from the launching intent. Without it the screen closes
 * before any request is made; with it the request is handed to the system service.
 */
package com.jd.jr.nj.android.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Version;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.StorageUtils;

import java.io.File;

/**
 * 下载新版本安装包到应用的 apk 目录（系统下载管理器）
 */
public class DownloadApkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_apk);
        TitleBarHelper.setTitle(this, "下载更新");
        Version version = getIntent().getParcelableExtra("KEY_VERSION");
        TextView status = findViewById(R.id.tv_download_apk_content);
        // The status view is looked up before this check but is only used after it, so a missing
        // version finishes without touching the network.
        if (version == null) {
            finish();
            return;
        }
        // The file name carries the version name, so version "3.2.0" becomes nj-3.2.0.apk in the
        // apk directory, and a repeat download of one version targets the same path.
        File apk = new File(StorageUtils.getApkDir(this), "nj-" + version.getVersionName() + ".apk");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getDownloadUrl()))
                .setTitle(getString(R.string.app_name) + " V" + version.getVersionName())
                .setDestinationUri(Uri.fromFile(apk));
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The id that enqueue returns is not kept, so this screen has no handle on the download
        // afterwards.
        manager.enqueue(request);
        status.setText("正在下载 V" + version.getVersionName());
    }
}
