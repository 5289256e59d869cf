/*
 * A list-row widget that inflates a fixed layout into itself and caches its child views: title,
 * subtitle, right-hand text, image, arrow and divider. Each setter then passes its value straight
 * to one cached child. Both public constructors end in the two-argument one, which calls initView,
 * so every field is filled before any setter or getter can run. The getters hand out the child
 * views so callers can style them beyond what the setters cover.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

/**
 * 包含主标题、 副标题 、右侧文字   、箭头（
 * <pre>
 *     ##{@link #setTxt(CharSequence)} 设置主标题文字
 *     ##{@link #setSubTitle(CharSequence)} 设置副标题文字
 *     ##{@link #setRightTxt(CharSequence)} 设置右边文字
 *     ##{@link #setRightColor(int)} (CharSequence)}设置右边文字颜色
 *     ##{@link #setRightDrawable(boolean)} (CharSequence)}控制箭头的显示隐藏 （包括左侧的竖线也一起显示隐藏）
 * </pre>
 */

public class CommonUiDoubleView extends ConstraintLayout {
    /**
     * Context passed at construction and kept for subclasses, since it is protected; nothing in
     * this class reads it after initView.
     */
    protected Context context;

    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;
    private ImageView imageView;
    private View dividerView;
    private TextView rightView;

    public CommonUiDoubleView(Context context) {
        this(context, null);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * ConstraintLayout itself. Each lookup returns null if the layout lacks that id, and the
     * matching setter would then throw.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.common_ui_double_item, this, true);
        this.imageView = findViewById(R.id.imageView);
        this.titleView = findViewById(R.id.title_tv);
        this.subtitleView = findViewById(R.id.subtitle_tv);
        this.rightView = findViewById(R.id.right_tv);
        this.arrowView = findViewById(R.id.arrow);
        this.dividerView = findViewById(R.id.view2);
    }

    public ImageView getArrow() {
        return this.arrowView;
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public TextView getRight_tv() {
        return this.rightView;
    }

    public TextView getSubtitle_tv() {
        return this.subtitleView;
    }

    public TextView getTitle_tv() {
        return this.titleView;
    }

    public void setRightColor(int color) {
        this.rightView.setTextColor(color);
    }

    /**
     * The arrow and the divider beside it are always shown or hidden together. GONE rather than
     * INVISIBLE frees their space so the constraints can reflow.
     */
    public void setRightDrawable(boolean isShow) {
        if (isShow) {
            this.dividerView.setVisibility(View.VISIBLE);
            this.arrowView.setVisibility(View.VISIBLE);
        } else {
            this.arrowView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
        }
    }

    public void setRightTxt(CharSequence charSequence) {
        this.rightView.setText(charSequence);
    }

    public void setSubTitle(CharSequence charSequence) {
        this.subtitleView.setText(charSequence);
    }

    public void setTxt(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    public void setSubTitleColor(int color) {
        this.subtitleView.setTextColor(color);
    }

    public CommonUiDoubleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }
}
