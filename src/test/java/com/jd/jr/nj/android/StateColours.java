package com.jd.jr.nj.android;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/** The colours a view shows for the state the code gives it. */
public final class StateColours {

    private StateColours() {
    }

    /** The colour a view's background (a plain colour or a solid shape, under its tint if any) shows in the view's state. */
    public static int background(View view) {
        ColorStateList tint = ViewCompat.getBackgroundTintList(view);
        return tint != null ? tint.getColorForState(view.getDrawableState(), tint.getDefaultColor()) : colour(view, view.getBackground());
    }

    /** The colour an image view's picture (a plain colour or a solid shape) shows in the view's state. */
    public static int image(ImageView view) {
        return colour(view, view.getDrawable());
    }

    private static int colour(View view, Drawable drawable) {
        Drawable shown = drawable == null ? null : drawable.getCurrent();
        if (shown instanceof ColorDrawable) {
            return ((ColorDrawable) shown).getColor();
        }
        if (shown instanceof GradientDrawable && ((GradientDrawable) shown).getColor() != null) {
            return ((GradientDrawable) shown).getColor().getColorForState(view.getDrawableState(), 0);
        }
        fail(view + " shows no colour of its own: " + shown);
        return 0;
    }

    /** Checks the labels of a grid's cells, one of them chosen (selected): its text and background colours differ from
     *  each other label's, and every label's text colour differs from its background's. */
    public static void assertChosenShows(ViewGroup grid, int labelId) {
        List<TextView> labels = new ArrayList<>();
        TextView chosen = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(labelId);
            labels.add(label);
            chosen = label.isSelected() ? label : chosen;
        }
        assertTrue("one chosen among others", chosen != null && labels.size() > 1);
        for (TextView label : labels) {
            assertNotEquals(label.getText() + ": text on its background", background(label), label.getCurrentTextColor());
            if (label != chosen) {
                assertNotEquals(label.getText() + ": text as the chosen one's", chosen.getCurrentTextColor(), label.getCurrentTextColor());
                assertNotEquals(label.getText() + ": background as the chosen one's", background(chosen), background(label));
            }
        }
    }
}
