/*
 * Tests PermissionHelper's camera flow on a Robolectric BaseActivity. requestCamera shows an
 * explanation dialog, and its ok button raises the system prompt. The activity's
 * onRequestPermissionsResult then hands the answer back to the callback, which appends each
 * outcome to results. The tests cover a grant, a refusal followed by a second dialog, an empty
 * result array, and the external app directories that the helper exposes.
 */
package com.jd.jrapp.library.framework.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.jd.jr.nj.android.activity.BaseActivity;
import com.jd.jrapp.library.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * JUnit creates a new instance of the test class for each test, so every test gets its own
     * resumed activity and an empty results list.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final List<String> results = new ArrayList<>();
    /**
     * Appends each outcome in the order it arrives, which lets the assertions compare
     * results.toString() against a bracketed list.
     */
    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied() {
            results.add("denied");
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }
    };

    /** Taps the dialog's button, then answers the system prompt it raised the way the system does. */
    private void tapAndAnswer(int button, int grant) {
        // Idling the main looper runs any posted dialog show, so that getLatestDialog returns the
        // dialog this request just raised.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // The button click should have asked for CAMERA alone; the request also carries the code
        // that must be echoed back through the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            // The permission is granted in the shadow application only for a grant, so a later
            // permission check sees it; a denial leaves it ungranted.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The result goes through the activity, as the system would deliver it, rather than
        // straight into the helper.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
    }

    @Test
    public void cameraIsExplainedAskedAndTheGrantHandedBackThroughTheActivity() {
        PermissionHelper.requestCamera(activity, callback);
        assertEquals(0, results.size());
        tapAndAnswer(R.id.ok, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted]", results.toString());

        // With the permission now granted, a second request reports granted at once, with no
        // dialog and no prompt.
        PermissionHelper.requestCamera(activity, callback);
        assertEquals("[granted, granted]", results.toString());
    }

    @Test
    public void afterARefusalWithNoRationaleOnlyTheSettingsDialogIsOffered() {
        PermissionHelper.requestCamera(activity, callback);
        tapAndAnswer(R.id.ok, PackageManager.PERMISSION_DENIED);
        assertEquals("[denied]", results.toString());

        // After the denial, this request shows a new dialog; the test checks only that its cancel
        // button reports cancel and closes it.
        PermissionHelper.requestCamera(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.cancel).performClick();
        assertEquals("[denied, cancel]", results.toString());
        assertFalse(settings.isShowing());
    }

    @Test
    public void anInterruptedPromptIsNotAGrant() {
        PermissionHelper.requestCamera(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // An empty grant array, as for a prompt that was interrupted, must be reported as denied
        // and not as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        assertEquals("[denied]", results.toString());
    }

    @Test
    public void appDirectoriesAreTheExternalOnesMadeOnDemand() {
        // The helper is static and takes no Context, yet its result must equal the activity's
        // external "logs" directory and exist on disk after the call.
        java.io.File logs = PermissionHelper.getAppFilesDir("logs");
        assertEquals(activity.getExternalFilesDir("logs"), logs);
        assertTrue(logs.isDirectory());
        assertEquals(activity.getExternalCacheDir(), PermissionHelper.getAppCacheDir());
    }
}
