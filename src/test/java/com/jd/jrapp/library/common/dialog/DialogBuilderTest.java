/*
 * Exercises the CommonDialog made by DialogBuilder: message and button wiring, how button labels
 * choose a row or a column, the order of title and paragraph views in the content layout, and a
 * close that waits for a set delay. Each test builds on the activity field, and the dialogs are
 * inspected through CommonDialog's view getters.
 */
package com.jd.jrapp.library.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jd.jrapp.library.common.dialog.bean.Paragraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void messageDialogShowsTextAndButtonClickReachesListener() {
        final List<Integer> clicked = new ArrayList<>();
        CommonDialog dialog = new DialogBuilder(activity)
                .setMessage("佣金规则")
                .addButton(7, "我知道了", "#333333")
                .setButtonClickListener(v -> clicked.add(v.getId()))
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("佣金规则", dialog.getMessageView().getText().toString());

        // The id passed to addButton becomes the button view's id. So the click reaches the
        // listener with 7, and the dialog then closes.
        dialog.findViewById(7).performClick();
        assertEquals(1, clicked.size());
        assertEquals(7, (int) clicked.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortLabelsGoInARowLongOnesInAColumn() {
        CommonDialog row = new DialogBuilder(activity).addButton(1, "取消").addButton(2, "确定").build();
        // The horizontal buttons are checked through their parent, whose visibility is what shows
        // or hides the row.
        assertEquals(View.VISIBLE, ((View) row.getHorizontalButtons().getParent()).getVisibility());
        assertEquals(View.GONE, row.getVerticalButtons().getVisibility());
        // two buttons and one divider between them
        assertEquals(3, row.getHorizontalButtons().getChildCount());

        // Only the second label differs from the row case, and the longer label moves both buttons
        // into the column.
        CommonDialog column = new DialogBuilder(activity).addButton(1, "取消").addButton(2, "前往设置开启").build();
        assertEquals(View.VISIBLE, column.getVerticalButtons().getVisibility());
        // a divider above every button
        assertEquals(4, column.getVerticalButtons().getChildCount());
    }

    @Test
    public void titleAndParagraphsAreLaidOutInOrder() {
        CommonDialog dialog = new DialogBuilder(activity)
                .setTitle("规则")
                .addParagraph(new Paragraph("一、", "结算周期"))
                .build();
        assertEquals("规则", dialog.getTitleView().getText().toString());
        // spacer, title, paragraph title, paragraph subtitle, spacer
        assertEquals(5, dialog.getContentLayout().getChildCount());
        // Index 3 is the subtitle, which is the second argument of Paragraph.
        assertEquals("结算周期", ((TextView) dialog.getContentLayout().getChildAt(3)).getText().toString());
    }

    @Test
    public void cancelWithDelayClosesOnlyAfterIt() {
        final int[] cancels = {0};
        CommonDialog dialog = new DialogBuilder(activity).setMessage("m").setDismissDelay(500)
                .setShowListener(() -> cancels[0]++).build();
        dialog.show();
        // The close is held back by the 500 ms dismiss delay.
        dialog.findViewById(com.jd.jrapp.library.common.ui.R.id.ib_close).performClick();
        assertTrue(dialog.isShowing());
        // Advancing 600 ms passes the 500 ms delay.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        // The listener given to setShowListener ran once across the show and the delayed close.
        assertEquals(1, cancels[0]);
    }
}
