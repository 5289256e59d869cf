/*
 * Robolectric tests for two dialogs. The first is an item picker whose tapped row goes back to the
 * listener before the picker closes. The second is a sheet that shows a title and a view supplied
 * by the caller, and closes from its close icon.
 */
package com.jd.jrapp.library.common.widget.codeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeViewDialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void itemPickerHandsBackTheTappedItemAndCloses() {
        ItemPickerDialog dialog = new ItemPickerDialog(activity);
        dialog.addTextItem("拍照");
        dialog.addItem("从相册选择", "album");
        final List<ChoiceItem> picked = new ArrayList<>();
        dialog.setItemClickListener((item, index) -> picked.add(item));
        dialog.show();
        ListView list = dialog.findViewById(R.id.lv_choice);
        // Two items are added, yet the list counts three rows, so the dialog contributes one row
        // of its own. Position 1 is still the second item added, as the asserts on title and extra
        // show.
        assertEquals(3, list.getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("从相册选择", picked.get(0).title);
        assertEquals("album", picked.get(0).extra);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titledSheetShowsTitleAndCustomViewAndCloses() {
        TitleContentDialog dialog = new TitleContentDialog(activity);
        dialog.setTitle("开户须知");
        TextView body = new TextView(activity);
        dialog.setCustomView(body);
        dialog.show();
        assertEquals("开户须知", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The custom view is expected as the first child of rl_custom_panel, and as the very
        // instance passed in.
        assertSame(body, ((ViewGroup) dialog.findViewById(R.id.rl_custom_panel)).getChildAt(0));
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
