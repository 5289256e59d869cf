/*
 * When the permission helper reports the permission granted, opens the system picker for
 * external-storage images and starts it for a result on the held activity; a denial does nothing.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.provider.MediaStore;

import com.jd.jrapp.library.framework.permission.PermissionHelper;

class ImagePickPermissionCallback extends PermissionHelper.PermissionCallback {
    final TestActivity activity;

    ImagePickPermissionCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied() {

    }

    @Override
    public void onGranted() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, TestActivity.REQUEST_CODE_PICK_FILE);
    }
}
