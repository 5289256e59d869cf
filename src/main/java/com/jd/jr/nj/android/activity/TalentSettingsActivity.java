/*
 * Settings screen whose rows open the user agreement and privacy pages, the authorization and
 * about screens, an update check, cache clearing and logout. The cache row shows the formatted
 * size of the app storage directory. Clearing deletes that directory on a worker thread and then
 * re-reads the size on the UI thread. Clearing and logout each ask for confirmation first.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AppConstants;
import com.jd.jr.nj.android.utils.FileUtils;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.UpdateChecker;

import java.io.File;

public class TalentSettingsActivity extends BaseActivity {

    private Context context = this;

    /**
     * Root of the app storage directory whose size is shown and which clearing deletes; set in
     * initView before the first size read.
     */
    private File cacheDir;

    private TextView cacheSizeView;


    /**
     * Deletion runs off the main thread so a large directory does not block the UI; the size
     * refresh is posted back with runOnUiThread because views may only be touched on the main
     * thread.
     */
    private void clearCache() {
        Thread clearCacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteRecursively(cacheDir);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCacheSize();
                    }
                });
            }
        });

        clearCacheThread.start();
    }


    /**
     * Only the positive button starts clearing; cancel just closes the dialog and leaves the files
     * alone.
     */
    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要清除缓存吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearCache();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定要退出此账号吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming hands over to LoginWebUtils.startLogin; no local data is cleared in
                // this method.
                LoginWebUtils.startLogin(context);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }




    /**
     * Reads the size synchronously on the calling thread; it runs once at setup and again after
     * each clear finishes.
     */
    private void refreshCacheSize() {
        String size = FileUtils.getFormattedSize(cacheDir);
        cacheSizeView.setText(size);

    }

    private void initView() {
        TitleBarHelper.setTitle(this, "设置");

        // 用户协议
        ViewGroup userAgreementLayout = findViewById(R.id.layout_talent_settings_user_agreement);
        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both policy rows route fixed web pages through NativeLinkRouter instead of
                // opening them directly.
                NativeLinkRouter.route(context, "https://static.example/stationAgreement/userAgreement.html");
            }
        });

        // 隐私政策
        ViewGroup privacyPolicyLayout = findViewById(R.id.layout_talent_settings_privacy_policy);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeLinkRouter.route(context, "https://static.example/stationAgreement/privacy.html");
            }
        });

        // 授权管理
        ViewGroup authManagerLayout = findViewById(R.id.layout_talent_settings_empower_manager);
        authManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmpowerManagerActivity.class);
                startActivity(intent);
            }
        });

        // 关于我们
        ViewGroup aboutUsLayout = findViewById(R.id.layout_talent_settings_about_us);
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
            }
        });

        // 检查更新
        TextView checkUpdateBt = findViewById(R.id.tv_settings_check_update);
        checkUpdateBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateChecker.checkUpdate(TalentSettingsActivity.this.context);
            }
        });

        /** 缓存设置 */
        cacheSizeView = findViewById(R.id.tv_settings_cache_size);
        cacheDir = new File(AppConstants.APP_STORAGE_DIR);
        // cacheSizeView and cacheDir are assigned just above because refreshCacheSize uses both.
        refreshCacheSize();

        // 清除缓存
        ViewGroup clearCacheLayout = findViewById(R.id.layout_settings_clear_cache);
        clearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });

        // 退出登录
        TextView logoutBt = findViewById(R.id.tv_settings_logout);
        logoutBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talent_settings);
        
        // All listeners and the initial cache size are set up in initView after the layout is
        // inflated, since initView looks up views by id.
        initView();
    }
}
