/*
 * Base activity that hands permission request results to PermissionHelper after the framework's
 * default handling.
 */
package com.jd.jr.nj.android.activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jd.jrapp.library.framework.permission.PermissionHelper;

/**
 * 各页面的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 权限申请的结果交给 PermissionHelper，由它回调申请时传入的 PermissionCallback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper gets the result after super, so the framework's own dispatch runs
        // first.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
