package com.jd.jrapp.library.widget.textview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FitWidthTextView extends TextView {

	private int innerWidth;
	private float originalTextSize;
	private int innerHeight;

	public FitWidthTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSize();
	}

	public FitWidthTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSize();
	}

	public FitWidthTextView(Context context) {
		super(context);
		initSize();
	}

	/**
	 * Measures once, unconstrained, at construction. innerWidth therefore reflects the text and
	 * padding present at that point, until a layout gives the view its width (onMeasure).
	 */
	private void initSize() {
		originalTextSize = this.getTextSize();
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		innerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			innerWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		}
	}

	/**
	 * 动态改变大小适应View宽度
	 */
	public void setTextInSpecWidth(CharSequence text) {
		// Start from the original size each time so the shrinking does not build on a previous
		// call's result.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);

		// Measured as plain text; any CharSequence is accepted.
		String content = text.toString();
		float testSize = originalTextSize;
		Paint textPaint = getPaint();
		float textWidth = textPaint.measureText(content);

		// Shrinks in steps of 2 until the whole text fits on one line, or the size is down to 2.
		while (innerWidth > 0 && textWidth >= innerWidth && testSize > 2) {
			testSize = testSize - 2;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, testSize);
			textWidth = textPaint.measureText(content);
		}
		setText(text);
	}
}
