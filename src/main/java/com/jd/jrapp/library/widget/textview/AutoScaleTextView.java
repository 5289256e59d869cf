package com.jd.jrapp.library.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

/**
 * Picks the largest size between minTextSize and the original size at which the text fits the
 * width, using a binary search.
 */
public class AutoScaleTextView extends TextView {

	// Minimum text size for this text view
	public static final float MIN_TEXT_SIZE = 10;

	// Off screen paint used for measuring text
	private Paint paint = new Paint();

	// Upper bound for text size
	private float upperBound;

	// Lower bound for text size
	private float lowerBound;

	// Minimum text size for this text view
	private float minTextSize;

	// Initial text size based on XML setting
	private float originalTextSize;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.autoScaleTextViewStyle);
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
		minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, MIN_TEXT_SIZE);
		a.recycle();
		originalTextSize = getTextSize();
		resetBounds();
	}

	/**
	 * The search narrows the bounds in place, so they must be reset before each new search.
	 */
	private void resetBounds() {
		upperBound = originalTextSize;
		lowerBound = minTextSize;
	}

	/**
	 * Re size the font so the specified text fits in the text box assuming the
	 * text box is the specified width.
	 */
	private void fitTextToWidth(String text, int width) {
		if (width <= 0 || text == null || text.length() == 0) {
			return;
		}
		int pl = getPaddingLeft();
		int pr = getPaddingRight();
		int availableWidth = width - pl - pr;

		paint.set(this.getPaint());

		// Stops once the bounds are within 0.5px. Example: 40 and 10 first tries 25, and converges
		// in about 6 steps.
		while ((upperBound - lowerBound) > 0.5f) {
			float testSize = (upperBound + lowerBound) / 2;
			paint.setTextSize(testSize);

			// An exact fit counts as too big, so the chosen size always measures narrower than
			// availableWidth.
			if (paint.measureText(text) >= availableWidth) {
				upperBound = testSize; // Too big
			} else {
				lowerBound = testSize; // Too small, continue search
			}
		}
		// lowerBound is the largest size that fit, or minTextSize if none did. It is applied in
		// px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBound);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only width affects the result, so height-only changes skip the refit.
		if (w != oldw) {
			resetBounds();
			String text = getText().toString();
			fitTextToWidth(text, w);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		resetBounds();
		fitTextToWidth(text.toString(), getWidth());
	}

	public void setMinTextSize(float minSize) {
		minTextSize = minSize;
	}
	
	public void setPreferredTextSize(float size){
		// Size is in sp. Example: 16sp × scaledDensity 2.0 gives 32px. This bound lasts only until
		// the next resetBounds.
		upperBound = size * getResources().getDisplayMetrics().scaledDensity;
		lowerBound = minTextSize;
		String text = String.valueOf(this.getText());
		fitTextToWidth(text, getWidth());
	}
}
