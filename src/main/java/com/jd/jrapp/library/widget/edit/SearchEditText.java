/*
 * Search field that shows a search icon on the left while unfocused and a clear icon on the right
 * while focused with text, and swaps its hint between the two states. The icons come from the left
 * and right compound drawables set on the view, or from default resources otherwise. The view
 * listens to its own focus and text changes and calls setIconsVisible from both. A tap near the
 * right edge while the clear icon shows empties the text, and a static helper builds a horizontal
 * shake animation.
 */
package com.jd.jrapp.library.widget.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.jd.jrapp.library.widget.R;

public class SearchEditText extends EditText implements
        View.OnFocusChangeListener, TextWatcher {
    private final String CLASS_NAME = SearchEditText.class.getName();
    private Drawable clearDrawable;
    private Drawable searchDrawable;
    /**
     * Extra touch margin in pixels to the left of the clear icon, converted from 5 dp at
     * construction.
     */
    private int clearTouchSlop;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearTouchSlop = dpToPx(context, 5);
        initDrawables();
    }

    private void initDrawables() {
        // Index 2 of getCompoundDrawables is the right drawable and index 0 the left.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.common_ic_del_normal);
        }
        // setCompoundDrawables draws with the bounds already set on each drawable, so intrinsic
        // bounds are set once here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());

        searchDrawable = getCompoundDrawables()[0];
        if (searchDrawable == null) {
            searchDrawable = getResources().getDrawable(R.drawable.icon_search_gupiao_jijin);
        }
        searchDrawable.setBounds(0, 0, searchDrawable.getIntrinsicWidth(),
                searchDrawable.getIntrinsicHeight());

        // Starts unfocused and without the clear icon, so the search icon and the unfocused hint
        // show first.
        setIconsVisible(false, false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Keeps whatever top and bottom drawables are set; the left icon shows only when not focused,
     * and the right one only when asked for.
     */
    protected void setIconsVisible(boolean focused, boolean showClearIcon) {
        Drawable right = showClearIcon ? clearDrawable : null;
        Drawable left = !focused ? searchDrawable : null;
        setCompoundDrawables(left, getCompoundDrawables()[1],
                right, getCompoundDrawables()[3]);
        setHint(focused ? "支持首字母搜索" : "搜索");
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setIconsVisible(hasFocus, getText().length() > 0);
        } else {
            setIconsVisible(hasFocus, false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change is treated as focused, so text set while unfocused also removes the search
        // icon and sets the focused hint.
        setIconsVisible(true, s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is non-null only while the clear icon is shown, so taps are tested
        // only then.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the x position is checked; with a 600 px width, 20 px right padding, a 48
                // px icon and 10 px slop, a tap right of 522 clears the text, which in turn hides
                // the icon through onTextChanged.
                boolean touchable = event.getX() > (getWidth()
                        - getPaddingRight() - clearDrawable.getIntrinsicWidth() - clearTouchSlop);
                if (touchable) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Accepts only SearchEditText listeners, so the one installed in initDrawables cannot be
        // replaced by callers; any other listener is dropped.
        if (l instanceof SearchEditText) {
            super.setOnFocusChangeListener(l);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void startShake() {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * Translates from 0 to 10 px on x, and the CycleInterpolator maps time through a sine over the
     * given number of cycles, so the view swings between -10 and 10 px; with 5 cycles over 1000
     * ms, each swing takes 200 ms.
     */
    public static Animation createShakeAnimation(int cycles) {
        Animation translateAnimation =
                new TranslateAnimation(0, 10, 0, 0);
        CycleInterpolator cycleInterpolator =
                new CycleInterpolator(cycles);
        translateAnimation.setInterpolator(cycleInterpolator);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8 px.
        return (int) (dp * scale + 0.5f);
    }
}
