/*
 * A centred TextView that starts deselected. select and deselect change the selected state and the
 * text colour together, so the two stay in step.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 分类页的标签，选中为红色
 */
public class CategoryTag extends TextView {

    public CategoryTag(Context context) {
        super(context);
        init();
    }

    public CategoryTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 8 dp converted to pixels and truncated; at density 2.0, p is 16, giving 16 px at the
        // sides and 8 px at top and bottom.
        int p = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(p, p / 2, p, p / 2);
        setGravity(Gravity.CENTER);
        deselect();
    }

    public void select() {
        setSelected(true);
        setTextColor(0xFFEF4034);
    }

    public void deselect() {
        setSelected(false);
        setTextColor(0xFF333333);
    }
}
