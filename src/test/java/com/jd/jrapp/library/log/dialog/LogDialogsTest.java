/*
 * Tests the log library's dialogs. It covers LoadingDialogManager showing, updating and dismissing
 * its loading dialog, and a BaseLogActivity closing its loading dialog when it is destroyed. It
 * also covers the cancellable loading variant refusing to show while offline, and AuthDialog in
 * single-button mode.
 */
package com.jd.jrapp.library.log.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.jd.jrapp.library.log.R;
import com.jd.jrapp.library.log.activity.BaseLogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh, resumed plain Activity to host the dialogs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadingShowsUpdatesAndDismisses() {
        LoadingDialogManager manager = new LoadingDialogManager();
        manager.showLoadingMessage(activity, "诊断日志上传中");
        assertTrue(manager.getDialog().isShowing());
        // The message view is fetched once, so the later assertion shows that updateMessage
        // changes this same view and does not build a new dialog.
        TextView message = manager.getDialog().findViewById(R.id.id_tv_loadingmsg);
        assertEquals("诊断日志上传中", message.getText().toString());
        manager.updateMessage("即将完成");
        assertEquals("即将完成", message.getText().toString());
        manager.dismissLoading(activity);
        // Dismissing also drops the manager's reference, so getDialog returns null afterwards.
        assertEquals(null, manager.getDialog());
    }

    @Test
    public void loadingIsDismissedWhenItsPageCloses() {
        // The controller is kept so the test can drive pause, stop and destroy after finish.
        ActivityController<BaseLogActivity> page = Robolectric.buildActivity(BaseLogActivity.class).setup();
        page.get().showLoadingAndGetResult("诊断日志上传中", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        page.get().finish();
        // The dialog found through getLatestDialog must no longer be showing once the page is
        // destroyed.
        page.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancellableLoadingRefusesWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingDialogManager manager = new LoadingDialogManager();
        // When the third argument is true and the device is offline, nothing is shown and false is
        // returned; when it is false, the dialog shows and true is returned.
        assertFalse(manager.showLoadingCancellable(activity, "加载", true));
        assertTrue(manager.showLoadingCancellable(activity, "加载", false));
        assertTrue(manager.getDialog().isShowing());
    }

    @Test
    public void singleButtonDialogHidesNegativeAndClosesAfterListener() {
        final boolean[] positive = new boolean[1];
        AuthDialog dialog = new AuthDialog(activity).setTitleText("系统提示").setContent("确认上传")
                .setSingleButton(true).setPositiveText("").setListener(new AuthDialog.Listener() {
                    @Override
                    public void onPositiveClick() {
                        positive[0] = true;
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_negtive_bt_jdd_auth_dialog).getVisibility());
        TextView ok = dialog.findViewById(R.id.tv_positive_bt_jdd_auth_dialog);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        assertTrue(positive[0]);
        assertFalse(dialog.isShowing());
    }
}
