/*
 * Robolectric tests for a step-by-step address picker that shows one level at a time and asks its
 * caller for the next one. The callback built in picker answers each onNextLevel at once through
 * appendLevel with fixed data. It also records the codes it was asked for and stores the final
 * text, or a failure mark, in result. The tests tap rows of the two alternating lists and a tab.
 * They then check which list is visible, the titles shown, the text built so far and whether the
 * dialog closed.
 */
package com.jd.jrapp.library.common.widget.codeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jd.jrapp.library.common.coordinatelayout.bean.AddressDataBean;
import com.jd.jrapp.library.common.coordinatelayout.bean.AddressDataItem;
import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressPickerDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * asked and result start empty for each test, since JUnit makes a new instance for each test
     * method.
     */
    private final List<String> asked = new ArrayList<>();
    private final String[] result = new String[1];

    /**
     * Each argument must hold a colon. The part before it becomes the name and the part after it
     * the code, so "河北:13" gives the name 河北 and the code 13.
     */
    private static AddressDataBean level(boolean hasNext, String... nameCodes) {
        AddressDataBean bean = new AddressDataBean();
        bean.hasNext = hasNext;
        for (String nameCode : nameCodes) {
            AddressDataItem item = new AddressDataItem();
            item.name = nameCode.split(":")[0];
            item.code = nameCode.split(":")[1];
            bean.data.add(item);
        }
        return bean;
    }

    /** Feeds the levels the way a caller answering onNextLevel from its address source does. */
    private AddressPickerDialog picker() {
        final AddressPickerDialog dialog = new AddressPickerDialog(activity);
        dialog.setCallback(new AddressPickerDialog.AddressSelectionCallback() {
            @Override
            public void onSuccess(String selectedAddressText) {
                result[0] = selectedAddressText;
            }

            @Override
            public void onFail() {
                result[0] = "fail";
            }

            @Override
            public void onNextLevel(String code, int position) {
                asked.add(code);
                if ("".equals(code)) {
                    // The first level is appended with an empty parent code and position -1. Later
                    // levels pass back the code and position they were asked with.
                    dialog.appendLevel(level(true, "北京:11", "河北:13"), "", -1);
                } else if ("13".equals(code)) {
                    dialog.appendLevel(level(true, "石家庄:1301", "保定:1306"), code, position);
                } else if ("11".equals(code)) {
                    dialog.appendLevel(level(true, "东城区:1101"), code, position);
                } else {
                    dialog.appendLevel(level(false, "莲池区:130606", "竞秀区:130602"), code, position);
                }
            }
        });
        dialog.show();
        // The dialog is shown first and initialized after. The root request is the first entry in
        // asked, so the province list is already in place when picker returns.
        dialog.init();
        return dialog;
    }

    private static void tap(AddressPickerDialog dialog, int listId, int position) {
        ListView list = dialog.findViewById(listId);
        // The position also serves as the item id passed to performItemClick.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String visibleTitle(AddressPickerDialog dialog, int listId, int position) {
        // Reads the model behind a row rather than its view, so the list does not need to be laid
        // out.
        return ((ChoiceItem) ((ListView) dialog.findViewById(listId)).getAdapter().getItem(position)).leftTitle;
    }

    @Test
    public void provinceCityDistrictAreAskedInTurnAndTheAddressHandedBack() {
        AddressPickerDialog dialog = picker();
        // The first level fills lv_choice with the two provinces.
        assertEquals(2, ((ListView) dialog.findViewById(R.id.lv_choice)).getCount());

        // Tapping 河北 asks for code 13 and shows its cities in the second list.
        tap(dialog, R.id.lv_choice, 1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_choice_two).getVisibility());
        assertEquals("保定", visibleTitle(dialog, R.id.lv_choice_two, 1));
        tap(dialog, R.id.lv_choice_two, 1);
        // The third level goes back into lv_choice, so the two lists take turns from one level to
        // the next.
        assertEquals("莲池区", visibleTitle(dialog, R.id.lv_choice, 0));
        tap(dialog, R.id.lv_choice, 0);

        // Each chosen name is preceded by a space, so three levels give " 河北 保定 莲池区". The final
        // level has hasNext false and is not asked for another level, which is why asked holds
        // only three codes.
        assertEquals(" 河北 保定 莲池区", result[0]);
        assertEquals("[, 13, 1306]", asked.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void goingBackToTheProvinceTabAndChoosingAnotherDropsTheLaterLevels() {
        AddressPickerDialog dialog = picker();
        tap(dialog, R.id.lv_choice, 1);
        tap(dialog, R.id.lv_choice_two, 0);
        // The level still to be chosen shows as 请选择 after the names already chosen.
        assertEquals(" 河北 石家庄 请选择", dialog.getSelectedText());

        PagerSlidingTabLayout tabs = dialog.findViewById(R.id.tab_choice);
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        // Runs the main-looper work queued for the next second, which the tab switch needs before
        // the lists are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_choice_two).getVisibility());
        // The province level comes back in the hidden list with 河北 still chosen.
        ListView provinces = dialog.findViewById(R.id.lv_choice_two);
        assertTrue(((ChoiceItem) provinces.getAdapter().getItem(1)).selected);

        // Choosing 北京 instead drops the city level and asks for code 11. Its one-district level
        // has hasNext true, so the dialog stays open.
        tap(dialog, R.id.lv_choice_two, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(" 北京 请选择", dialog.getSelectedText());
        assertEquals("东城区", visibleTitle(dialog, R.id.lv_choice, 0));
        assertTrue(dialog.isShowing());
    }
}
