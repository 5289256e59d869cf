/*
 * Checks three text-entry widgets. The card-number watcher must regroup digits as they are typed,
 * the clearable field must show and act on its clear icon, and the hint field must still pass
 * focus changes to a listener set from outside. Input is fed one character at a time at the
 * cursor, so watchers run after every key.
 */
package com.jd.jrapp.library.widget.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTextsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void type(EditText edit, String keys) {
        // Inserting each character separately at the selection end makes text-change listeners
        // fire once per key, as real typing would.
        for (char c : keys.toCharArray()) {
            edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
        }
    }

    @Test
    public void cardNumberIsGroupedByFour() {
        EditText edit = new EditText(activity);
        edit.addTextChangedListener(new CardNumberFormatWatcher(edit));
        // 19 digits must come out as groups of 4, 4, 4, 4 and 3 separated by single spaces.
        type(edit, "6222021234567890123");
        assertEquals("6222 0212 3456 7890 123", edit.getText().toString());
    }

    @Test
    public void clearIconAppearsWithTextAndFocusAndClearsOnTap() {
        LinearLayout root = new LinearLayout(activity);
        ClearEditText edit = new ClearEditText(activity);
        // The field gets a real 400×100 size in a shown activity, so getWidth() is non-zero when
        // the tap is aimed below.
        root.addView(edit, new LinearLayout.LayoutParams(400, 100));
        activity.setContentView(root);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        edit.requestFocus();
        type(edit, "京东");
        // Index 2 of getCompoundDrawables() is the right-hand drawable; it must appear once the
        // field has both focus and text.
        assertNotNull(edit.getCompoundDrawables()[2]);

        long t = SystemClock.uptimeMillis();
        // A release 2px from the right edge at mid-height lands on the icon; it must empty the
        // text and remove the icon again.
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, edit.getWidth() - 2, edit.getHeight() / 2f, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void popHintEditTextPassesFocusChangesToItsListeners() {
        LinearLayout root = new LinearLayout(activity);
        PopHintEditText edit = new PopHintEditText(activity);
        EditText other = new EditText(activity);
        root.addView(edit);
        root.addView(other);
        activity.setContentView(root);
        final List<Boolean> focus = new ArrayList<>();
        // The outside listener must see focus gained and then lost when focus moves to the sibling
        // field.
        edit.setOnFocusChangeListener((v, hasFocus) -> focus.add(hasFocus));
        edit.requestFocus();
        other.requestFocus();
        assertEquals(2, focus.size());
        assertEquals(true, focus.get(0));
        assertEquals(false, focus.get(1));
    }
}
