/*
 * Inflates a title label beside an editable address field and exposes both, so the host can read
 * or style them. Only the title text has a setter; the input is reached through getInputView,
 * which returns the EditText typed as a TextView.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

/**
 * @Description 详细地址从左往右布局
 */
public class DetailAddressView2 extends ConstraintLayout implements View.OnFocusChangeListener {
    private Context context;
    private TextView titleView;
    private EditText inputView;

    public DetailAddressView2(Context context) {
        this(context, null);
    }

    public DetailAddressView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_lefttoright_detail_address, this, true);
        titleView = findViewById(R.id.tv_address);
        inputView = findViewById(R.id.ltoR_address);
    }

    public TextView getInputView(){
        return inputView;
    }
    public TextView getTitleView(){
        return titleView;
    }

    /**
     * Whenever it is called, on gaining or losing focus alike, moves the cursor to the start of
     * the input, so the beginning of the address is what shows.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        inputView.setSelection(0);
    }

    public void setTitle(String text){
        titleView.setText(text);
    }
}
