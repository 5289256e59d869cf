/*
 * Checks the drag image built for a list row: it must be a bitmap snapshot the same size as the
 * visible row, it must be released on destroy, and no image is made for a position with no row on
 * screen.
 */
package com.jd.jrapp.library.widget.listview.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ListItemDragShadowTest {

    @Test
    public void dragViewIsASnapshotOfTheVisibleRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragListView list = new DragListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"一", "二", "三"}));
        activity.setContentView(list);
        // Idles the looper so the three rows are laid out and getChildAt returns real views.
        ShadowLooper.idleMainLooper();

        ListItemDragShadow shadow = new ListItemDragShadow(list);
        View row = list.getChildAt(1);
        // Position 1 is the second visible row; its snapshot's layout size must copy that row's
        // width and height.
        ImageView drag = (ImageView) shadow.createDragView(1);
        assertNotNull(drag.getDrawable());
        assertEquals(row.getWidth(), drag.getLayoutParams().width);
        assertEquals(row.getHeight(), drag.getLayoutParams().height);
        // Destroying the drag view must clear its drawable.
        shadow.destroyDragView(drag);
        assertNull(drag.getDrawable());
        // Position 40 is far past the three rows, so createDragView returns null instead of an
        // image.
        assertNull(shadow.createDragView(40));
    }
}
