/*
 * A LinearLayout subclass with no added behavior; both constructors pass straight to LinearLayout.
 */
package com.jd.jrapp.library.widget.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SimpleLinearLayout extends LinearLayout{

	public SimpleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SimpleLinearLayout(Context context) {
		super(context);
	}

}
