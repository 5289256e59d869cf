/*
 * Label with an arrow icon. It tracks an expanded flag and animates the arrow through
 * ArrowAnimator when that flag changes. expand and collapse only act on a real state change, so
 * repeated calls don't replay the animation. FilterView.bindDropdown reads this flag to decide
 * whether a click opens or closes the filter, and FilterView drives the arrow through these two
 * methods.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.ArrowAnimator;

public class DropdownView extends LinearLayout {

    private TextView label;
    private ImageView arrowView;

    /**
     * Starts false, so the first collapse() call does nothing.
     */
    private boolean expanded;

    public DropdownView(Context context) {
        super(context);
        initViews(context);
    }

    public DropdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_dropdown_view, this, true);

        label = rootView.findViewById(R.id.tv_dropdown_view_text);
        arrowView = rootView.findViewById(R.id.iv_dropdown_view_arrow);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        // Returns early when already expanded, so the arrow is never rotated twice in the same
        // direction.
        if (expanded) {
            return;
        }

        ArrowAnimator.animateExpand(arrowView);
        expanded = true;
    }

    public void collapse() {
        if (!expanded) {
            return;
        }

        ArrowAnimator.animateCollapse(arrowView);
        expanded = false;
    }

    /**
     * Exposes the inner views so callers can restyle them directly.
     */
    public ImageView getImageView() {
        return arrowView;
    }

    public TextView getTextView() {
        return label;
    }

    public void setText(String str) {
        label.setText(str);
    }
}
