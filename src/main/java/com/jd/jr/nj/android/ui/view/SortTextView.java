/*
 * A text view that acts as a sort toggle: each click steps its state, swaps the arrow drawable
 * beside the text, recolors the text and tells an optional listener. Clicks go from DEFAULT to ASC
 * and then alternate between DESC and ASC; only reset or setState return it to DEFAULT. The view
 * needs a compound drawable already on the chosen side, because each refresh copies that
 * drawable's bounds onto the new arrow.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jd.jr.nj.android.R;

/**
 * TextView that cycles through sort orders on click
 */

public class SortTextView extends AppCompatTextView {

    private State state = State.DEFAULT;

    private OnStateChangeListener stateListener;

    // 箭头画在文字的哪一侧
    private Position drawablePosition = Position.RIGHT;

    private void nextState() {
        switch (state) {
            case DEFAULT:
                state = State.ASC;
                break;
            case ASC:
                state = State.DESC;
                break;
            case DESC:
                state = State.ASC;
                break;
        }
        refreshView();
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextState();
            }
        });
    }

    /**
     * Grey text for DEFAULT, theme red for either sort direction.
     */
    private void refreshView() {
        Drawable d = null;
        int textColor = Color.parseColor("#666666");
        switch (state) {
            case DEFAULT:
                d = getResources().getDrawable(R.drawable.order_default);
                textColor = Color.parseColor("#666666");
                break;
            case ASC:
                d = getResources().getDrawable(R.drawable.order_asc);
                textColor = getResources().getColor(R.color.theme_red);
                break;
            case DESC:
                d = getResources().getDrawable(R.drawable.order_desc);
                textColor = getResources().getColor(R.color.theme_red);
                break;
        }
        // Index 0 of getCompoundDrawables is the left drawable and index 2 the right; only the
        // chosen side gets the arrow, and the other sides are cleared.
        if (drawablePosition == Position.LEFT) {
            d.setBounds(getCompoundDrawables()[0].getBounds());
            setCompoundDrawables(d, null, null, null);
        } else {
            d.setBounds(getCompoundDrawables()[2].getBounds());
            setCompoundDrawables(null, null, d, null);
        }
        setTextColor(textColor);

        // Fires on every refresh, including reset and setState, not just on clicks.
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public SortTextView(Context context) {
        super(context);
        init();
    }

    public SortTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SortTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public enum State {
        DEFAULT,
        DESC,
        ASC
    }

    public enum Position {
        LEFT,
        RIGHT
    }

    public interface OnStateChangeListener {
        void onStateChanged(SortTextView.State state);
    }

    public void reset() {
        state = State.DEFAULT;
        refreshView();
    }

    /**
     * Takes effect on the next refresh; the current arrow is not moved.
     */
    public void setDrawablePosition(Position position) {
        drawablePosition = position;
    }

    public State getState() {
        return state;
    }

    public void setOnStateChangeListener(OnStateChangeListener l) {
        stateListener = l;
    }

    /**
     * Refreshes even when the state is unchanged, so the listener still fires.
     */
    public void setState(State state) {
        this.state = state;
        refreshView();
    }
}
