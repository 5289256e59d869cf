/*
 * Opens RobotApplyActivity through AppRunner with the stub server running, presses apply, and
 * checks the CommonDialog that follows. It verifies the dialog's title, message and positive
 * button label, and that the button dismisses it.
 */
package com.jd.jr.nj.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity;
import com.jd.jr.nj.common.R;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An MVP screen's error dialog: title, message and the default button, which closes it. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // One stub server per test; tearDown stops it even when an assertion fails, since JUnit
        // runs @After regardless.
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    @Test
    public void refusedApplicationShowsTheTitledDialogAndItsButtonClosesIt() {
        Activity screen = AppRunner.open(new Intent(RuntimeEnvironment.getApplication(), RobotApplyActivity.class));
        screen.findViewById(com.jd.jr.nj.android.R.id.btnApply).performClick();

        // The cast fails with ClassCastException if the latest dialog is of any other type, so the
        // test also pins the dialog's class.
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提交失败", ((TextView) dialog.findViewById(R.id.jd_dialog_title)).getText().toString());
        assertEquals("姓名录入错误，请重新录入", ((TextView) dialog.findViewById(R.id.jd_dialog_message)).getText().toString());
        // R here is the common module's, so these ids belong to the CommonDialog layout rather
        // than the app's.
        Button button = dialog.findViewById(R.id.jd_dialog_pos_button);
        assertEquals("确定", button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());
    }
}
