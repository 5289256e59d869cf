/*
 * A row widget that inflates a layout with a left text, a right text, and an optional left icon
 * with a spacer, then forwards its setters to those cached views. Both texts are JRTextViews, so
 * they carry that class's 300 ms click throttle. Both constructors reach initView through the
 * two-argument one, so the fields are set before any setter runs.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

/**
 * 不带按钮
 * * ##{@link #setTxt(CharSequence)} 设置要显示的文字
 * * ##{@link #setRightTxt(CharSequence)} 设置右边显示的文字
 * * ##{@link #setIconVisible(boolean)} 控制左侧图标的显示隐藏 （如果显示，一起控带间距）
 */
public class CommonUiSingleView extends ConstraintLayout {
    protected Context context;

    private JRTextView titleView;
    /**
     * Bound to jr_tv2; setRightTxt and setRightColor both write to this view.
     */
    private JRTextView subtitleView;
    private ImageView iconView;
    private View spaceView;

    public CommonUiSingleView(Context context) {
        this(context, null);
    }

    /**
     * Attaches the inflated layout to this view; a field stays null if its id is absent from the
     * layout.
     */
    private void initView(Context context){
        this.context =context;
        LayoutInflater.from(context).inflate(R.layout.common_ui_item, this, true);
        this.titleView =findViewById(R.id.jr_tv);
        this.subtitleView = findViewById(R.id.jr_tv2);
        this.iconView = (ImageView) findViewById(R.id.single_iv);
        this.spaceView = findViewById(R.id.space);
    }

    public JRTextView getJr_tv() {
        return this.titleView;
    }

    public JRTextView getJr_tv2() {
        return this.subtitleView;
    }

    public ImageView getSingle_iv() {
        return this.iconView;
    }

    /**
     * The icon and the spacer next to it toggle as a pair, so hiding the icon also drops the gap
     * it would leave. GONE takes both out of the layout, not just out of sight.
     */
    public void setIconVisible(boolean isShow) {
        if (isShow) {
            this.iconView.setVisibility(View.VISIBLE);
            this.spaceView.setVisibility(View.VISIBLE);
        } else {
            this.iconView.setVisibility(View.GONE);
            this.spaceView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧边文字颜色
     * @param color
     */
    public void setRightColor(int color) {
        this.subtitleView.setTextColor(color);
    }

    /**
     * 设置右侧文字
     * @param charSequence
     */
    public void setRightTxt(CharSequence charSequence) {
        this.subtitleView.setText(charSequence);
    }

    /**
     * 设置左边文字
     * @param charSequence
     */
    public void setTxt(CharSequence charSequence) {
        this.titleView.setText(charSequence);
    }

    public CommonUiSingleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }
}
