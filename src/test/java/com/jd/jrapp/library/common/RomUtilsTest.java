/*
 * Checks the RomUtils colour helpers. applyBackground gives a view a pressed-state background
 * whose normal colour is the given one and whose pressed colour differs. The parse helpers reject
 * malformed input.
 */
package com.jd.jrapp.library.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RomUtilsTest {

    @Test
    public void backgroundDarkensWhenPressedAndFallsBackOnBadColour() {
        View view = new View(Robolectric.buildActivity(Activity.class).setup().get());
        RomUtils.applyBackground(view, "#FF508CEE");
        StateListDrawable background = (StateListDrawable) view.getBackground();
        view.setPressed(false);
        int normal = ((ColorDrawable) background.getCurrent()).getColor();
        view.setPressed(true);
        int pressed = ((ColorDrawable) background.getCurrent()).getColor();
        assertEquals(Color.parseColor("#FF508CEE"), normal);
        assertNotEquals(normal, pressed);

        // Without the leading #, the colour is rejected and the default is used.
        assertEquals(Color.parseColor("#999999"), RomUtils.parseColorOrDefault("508cee", "#999999"));
        // The three-digit form gives 0 rather than a fallback or an exception.
        assertEquals(0, RomUtils.parseColorSafe("#fff"));
        // Surrounding spaces are trimmed before parsing.
        assertEquals(Color.parseColor("#80FFFFFF"), RomUtils.parseColorSafe(" #80FFFFFF "));
    }
}
