/*
 * Checks that when the camera permission is already granted, tapping scan on InviteMessageActivity
 * starts ScanCodeActivity.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.jd.jr.nj.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteMessageActivityTest {

    @Test
    public void scanWithCameraGrantedOpensTheScanner() {
        // The permission is granted on the application before the activity is built, so the scan
        // click finds it granted and starts the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        InviteMessageActivity invite = Robolectric.buildActivity(InviteMessageActivity.class).setup().get();
        invite.findViewById(R.id.btn_invite_message_scan).performClick();
        assertEquals(ScanCodeActivity.class.getName(),
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
    }
}
