/*
 * Checks that LoadingDialog shows its message while its activity is alive, and does not show once
 * that activity is finishing.
 */
package com.jd.jrapp.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.jd.jrapp.library.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsMessageForLiveActivityOnly() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LoadingDialog dialog = new LoadingDialog(controller.get());
        // setMessage returns the dialog, which is why show chains onto it.
        dialog.setMessage("正在提交").show();
        assertTrue(dialog.isShowing());
        assertEquals("正在提交", ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());

        // finish only marks the activity as finishing. Calling show on the same dialog afterwards
        // leaves it hidden.
        controller.get().finish();
        dialog.show();
        assertFalse(dialog.isShowing());
    }
}
