/*
 * A row widget that inflates a layout holding a title, a subtitle and a right-hand button text,
 * caches those three views and forwards each setter to one of them. Both constructors reach
 * initView through the two-argument one, so the cached views exist before any setter runs.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

/**
 * 包含标题、箭头、按钮
 * <pre>
 *   ##{@link #setTitle(CharSequence)} 设置标题
 *   ##{@link #setSubtitle(CharSequence)} 设置二级文字
 *   ##{@link #setRightTxt(CharSequence)} 设置右侧按钮的文字
 * </pre>
 */

public class CommonUiSingleButtonView extends ConstraintLayout {
    /**
     * Protected so subclasses can reach the construction context; it is set once in initView.
     */
    protected Context context;

    private TextView subtitleView;
    private TextView rightView;
    private ImageView singleIconView;
    private TextView titleView;

    public CommonUiSingleButtonView(Context context) {
        this(context, null);
    }

    public CommonUiSingleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflation attaches the layout to this view, and lookups use the ids title, subtitle and
     * right. A missing id leaves its field null, and the matching setter would then throw.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.common_ui_button_item, this, true);
        this.titleView = findViewById(R.id.title);
        this.subtitleView = findViewById(R.id.subtitle);
        this.rightView = findViewById(R.id.right);
    }

    /**
     * Exposes the right-hand view for styling or click handling beyond what setRightTxt covers.
     */
    public TextView getRightView() {
        return this.rightView;
    }

    public ImageView getSingle_iv() {
        return this.singleIconView;
    }

    public TextView getSubtitle() {
        return this.subtitleView;
    }

    public TextView getTitle() {
        return this.titleView;
    }

    /**
     * 设置右侧文字
     *
     * @param text
     */
    public void setRightTxt(CharSequence text) {
        this.rightView.setText(text);
    }

    /**
     * 设置标题的二级文字
     *
     * @param text
     */
    public void setSubtitle(CharSequence text) {
        this.subtitleView.setText(text);
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setTitle(CharSequence text) {
        this.titleView.setText(text);
    }
}
