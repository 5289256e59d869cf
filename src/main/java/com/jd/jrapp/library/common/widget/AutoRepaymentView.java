/*
 * Row inflated from common_ui_lefttoright_auto_repayment that pairs a title TextView with a
 * SwitchButton. It adds no behaviour of its own; callers set the title, and they read or listen to
 * the switch through the getters.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

public class AutoRepaymentView extends ConstraintLayout {
    private TextView titleView;
    private SwitchButton switchButton;
    private Context context;

    public AutoRepaymentView(Context context) {
        this(context, null);
    }

    public AutoRepaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_lefttoright_auto_repayment, this, true);
        titleView = findViewById(R.id.title);
        // The cast requires the layout's switchButton view to be a SwitchButton, otherwise
        // construction throws ClassCastException.
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
