/*
 * Opens the sort screen by routing SORT_CONFIG_URL from a plain activity and waits for five grid
 * cells. It drags the first item onto the third by calling the long-click listener, then
 * dispatching a move and an up event at the third cell's centre. One test saves with the title
 * bar's right button and reopens to find the order 2 3 1. The other presses back, answers no in
 * the confirmation dialog, and checks that no sort request was posted.
 */
package com.jd.jr.nj.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.AppRunner;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.Session;
import com.jd.jr.nj.android.bean.Function;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Function-grid sort (native://sortConfig): a long press and drag reorders, the new order is posted. */
@RunWith(RobolectricTestRunner.class)
public class FunctionSortActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Session.start();
    }

    @After
    public void tearDown() {
        Session.stop(server);
    }

    /** Opens the screen as the link does, once its grid shows the five functions. */
    private static Activity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NativeLinkRouter.route(from, NativeLinkRouter.SORT_CONFIG_URL);
        Activity screen = AppRunner.next(from);
        GridView grid = screen.findViewById(R.id.gv_function_sort);
        // Five laid-out children means every function has a cell on screen.
        Session.await(() -> grid.getChildCount() == 5);
        return screen;
    }

    /** Opens the screen and drags the first function onto the third. */
    private static Activity dragFirstOntoThird() throws InterruptedException {
        Activity screen = open();
        GridView grid = screen.findViewById(R.id.gv_function_sort);

        // The listener is called directly, so drag mode starts for position 0 without a timed long
        // press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View third = grid.getChildAt(2);
        long now = SystemClock.uptimeMillis();
        // The third cell's centre in grid coordinates: a cell at left 200 and width 100 gives x
        // 250.
        float x = third.getLeft() + third.getWidth() / 2f, y = third.getTop() + third.getHeight() / 2f;
        // Both events use the same time and point; the move puts the dragged item over the third
        // cell, and the up ends the drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // After the drop, position 1 must hold config id 3; the saved order is later read back as
        // 2 3 1.
        assertEquals("3", ((Function) grid.getAdapter().getItem(1)).getConfig_id());
        return screen;
    }

    @Test
    public void draggedOrderIsSavedWithDone() throws Exception {
        Activity screen = dragFirstOntoThird();
        // The title bar's right button saves and closes the screen.
        screen.findViewById(R.id.tv_title_bar_right).performClick();
        Session.await(screen::isFinishing);

        String sent = server.received("/gw/allConfig/sort").get(0).body;
        // The posted sortList must put configId 2 before configId 1, matched in their URL-encoded
        // JSON form. The body serves as the failure message.
        assertTrue(sent, sent.contains("sortList=") && sent.indexOf("%22configId%22%3A%222%22") < sent.indexOf("%22configId%22%3A%221%22"));
        // Saving also starts MainRadioActivity.
        assertEquals(MainRadioActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Reopening loads the order from the server, which must now return the saved one.
        GridView again = open().findViewById(R.id.gv_function_sort);     // the saved order comes back
        assertEquals("2 3 1", ((Function) again.getAdapter().getItem(0)).getConfig_id() + " " + ((Function) again.getAdapter().getItem(1)).getConfig_id()
                + " " + ((Function) again.getAdapter().getItem(2)).getConfig_id());
    }

    @Test
    public void backAfterDragAsksAndCancelLeavesWithoutSaving() throws Exception {
        Activity screen = dragFirstOntoThird();
        // Only the key-down of back is dispatched, and the dialog asking whether to save must
        // follow it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(ask).toString(), AppRunner.texts(ask).contains("是否保存排序结果？"));

        // The negative button leaves the screen without saving.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Session.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // the load was received; no save followed it
        assertTrue(server.received("/gw/allConfig/sort(All)?").stream().noneMatch(r -> r.path.equals("/gw/allConfig/sort")));
    }
}
