/*
 * Label pair inflated from common_ui_name: a title TextView and a content TextView, filled through
 * setTitle and setContent or reached directly through the getters. It holds no state beyond the
 * two views.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

public class NameContentView extends ConstraintLayout {
    private TextView titleView;
    private TextView contentView;
    private Context context;

    public NameContentView(Context context) {
        this(context, null);
    }

    public NameContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_name, this, true);
        titleView = findViewById(R.id.name);
        contentView = findViewById(R.id.content);
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Passes content to the TextView unchanged, with no trimming, unlike AddressView.setText.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
