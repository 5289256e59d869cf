/*
 * Checks that the tag container wraps its children to a new row once the next tag no longer fits
 * in the exact width it is given.
 */
package com.jd.jrapp.library.widget.container;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContainersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void tagsWrapWithinTheGivenWidth() {
        TagLayout tags = new TagLayout(activity);
        tags.setLabels(new String[]{"FREE", "SELF", "SALE"});
        // Measures the first tag alone with no limits to learn its natural width; the row width
        // below is built from it.
        View first = tags.getChildAt(0);
        first.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // room for two tags and their spacing, not three
        int spacing = (int) (3 * activity.getResources().getDisplayMetrics().density);
        // The row width is two tags, one 3dp spacing and a single spare pixel. At density 2 with
        // an 80px tag, that is 80 × 2 + 6 + 1 = 167, which is too narrow for a third tag.
        int width = first.getMeasuredWidth() * 2 + spacing + 1;
        tags.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, width, tags.getMeasuredHeight());
        // The second tag stays on the first row; the third wraps back to x 0 on a lower row.
        assertEquals(0, tags.getChildAt(1).getTop());
        assertEquals(0, tags.getChildAt(2).getLeft());
        assertEquals(true, tags.getChildAt(2).getTop() > 0);
    }
}
