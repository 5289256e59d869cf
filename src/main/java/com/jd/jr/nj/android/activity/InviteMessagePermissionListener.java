/*
 * Permission callback for InviteMessageActivity: once the permission is granted it starts that
 * activity's scan, and a denial does nothing.
 */
package com.jd.jr.nj.android.activity;

import com.jd.jrapp.library.framework.permission.PermissionHelper;

class InviteMessagePermissionListener extends PermissionHelper.PermissionCallback{

    final InviteMessageActivity activity;

    InviteMessagePermissionListener(InviteMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied() {
    }

    @Override
    public void onGranted() {
        activity.startScan();
    }
}
