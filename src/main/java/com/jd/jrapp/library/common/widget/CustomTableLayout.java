/*
 * A TableLayout that adds no behaviour of its own; both constructors pass straight to the platform
 * class, the one-argument form with null attributes.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class CustomTableLayout extends TableLayout {


    public CustomTableLayout(Context context) {
        this(context, null);
    }

    public CustomTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
