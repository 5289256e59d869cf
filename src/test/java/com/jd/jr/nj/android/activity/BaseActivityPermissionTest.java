/*
 * Checks that a camera permission asked for by InviteMessageActivity, once granted, leads that
 * same activity to start ScanCodeActivity. The scan button first shows a dialog, and that dialog's
 * ok button makes the request. The test reads the request Robolectric recorded, grants the
 * permission, and feeds the result back through onRequestPermissionsResult with the recorded
 * request code.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jd.jr.nj.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** PermissionHelper's answer reaches the screen that asked: the system's result goes through BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityPermissionTest {

    @Test
    public void grantedCameraOpensTheScannerTheInviteScreenAskedFor() {
        InviteMessageActivity invite = Robolectric.buildActivity(InviteMessageActivity.class).setup().get();
        invite.findViewById(R.id.btn_invite_message_scan).performClick();
        // Runs pending main-looper work so that the dialog shown after the click can be found.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.jd.jrapp.library.framework.R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(invite).getLastRequestedPermission();
        // Only the camera permission may be asked for, in a one-element array.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        shadowOf(invite.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The recorded request code is passed back, so the answer is matched to the request that
        // was made.
        invite.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanCodeActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }
}
