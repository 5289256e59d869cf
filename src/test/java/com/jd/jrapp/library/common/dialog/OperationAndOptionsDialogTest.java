/*
 * Covers the OperationDialog builder, the ButtonDialogs and OptionsDialogs helpers, and
 * OptionsDialogs.parseColorOr on one live activity. Item taps report their position and close the
 * sheet. Button taps report the id given in their ButtonBean. A cancel notifies its listener at
 * once but closes only after its delay. An options list reports the text of the tapped row.
 */
package com.jd.jrapp.library.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jrapp.library.common.dialog.bean.ButtonBean;
import com.jd.jrapp.library.common.dialog.bean.DialogItem;
import com.jd.jrapp.library.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperationAndOptionsDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bottomSheetShowsBodyAndListAndReportsPicks() {
        final List<Integer> picked = new ArrayList<>();
        final List<Integer> clicked = new ArrayList<>();
        OperationDialog dialog = new OperationDialog.Builder(activity)
                .setTitle("选择银行卡")
                .setBodyMessage("请选择还款账户")
                .addItem(new DialogItem("招商银行"))
                .addItem(new DialogItem("建设银行"))
                .setItemClickListener((parent, view, position, id) -> picked.add(position))
                .addButton(new ButtonBean(3, "取消"))
                .setButtonClickListener(v -> clicked.add(v.getId()))
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("请选择还款账户", ((TextView) dialog.findViewById(R.id.tv_body_msg)).getText().toString());

        ListView list = dialog.findViewById(R.id.lv_item_list);
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick takes the row view, its position and its id; the row view is made by
        // the adapter for position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(Arrays.asList(1), picked);
        // An item pick dismisses the sheet, so it is shown again before the button is tried.
        assertFalse(dialog.isShowing());

        dialog.show();
        // The button's id is the 3 given in its ButtonBean.
        dialog.findViewById(3).performClick();
        assertEquals(Arrays.asList(3), clicked);
    }

    @Test
    public void titledButtonDialogHeadsItsBodyWithTheTitle() {
        Dialog dialog = ButtonDialogs.createTitledButtonDialog(activity,
                ButtonDialogs.buttonList(new ButtonBean(1, "拍照")), "更换头像", null);
        dialog.show();
        assertEquals("更换头像", ((TextView) dialog.findViewById(R.id.tv_body_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_body_msg).getVisibility());
    }

    @Test
    public void cancelTellsListenerAtOnceAndClosesAfterDelay() {
        final int[] cancels = {0};
        OperationDialog dialog = new OperationDialog.Builder(activity).setBodyMessage("m")
                .setCancelListener(() -> cancels[0]++).setCancelDelay(300).build();
        dialog.show();
        // cancel calls the listener at once, while the close waits for the 300 ms delay.
        dialog.cancel();
        assertEquals(1, cancels[0]);
        assertTrue(dialog.isShowing());
        // Advancing 400 ms passes the 300 ms delay.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void optionsListReportsTappedText() {
        final List<String> picked = new ArrayList<>();
        // The returned dialog is used without calling show here.
        Dialog dialog = OptionsDialogs.showOptionsWithTitle(activity, "操作", new String[]{"拍照", "相册"},
                (text, d) -> picked.add(text));
        ListView list = dialog.findViewById(R.id.listView);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("相册", ((TextView) row).getText().toString());
        // The click goes to the row view made by the adapter, and the listener receives the row's
        // text.
        row.performClick();
        assertEquals(Arrays.asList("相册"), picked);
    }

    @Test
    public void optionColoursFallBackWhenUnparsable() {
        // The three-digit short form falls back to the default.
        assertEquals(Color.parseColor("#999999"), OptionsDialogs.parseColorOr("#f00", "#999999"));
        assertEquals(Color.parseColor("#FF0000"), OptionsDialogs.parseColorOr(" #FF0000 ", "#999999"));
        // A colour name falls back too, even though Color.parseColor itself accepts red.
        assertEquals(Color.parseColor("#999999"), OptionsDialogs.parseColorOr("red", "#999999"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void optionsNeedAtLeastTwoEntries() {
        // A single entry throws before the null listener could matter.
        OptionsDialogs.showOptions(activity, new String[]{"only"}, null);
    }
}
