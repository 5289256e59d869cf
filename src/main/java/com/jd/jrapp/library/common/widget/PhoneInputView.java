/*
 * Hosts a PhoneInputEditText inside a Material TextInputLayout, with a clear icon beside it. Setup
 * hands the layout and the icon to the edit text. This view's own click handling empties the field
 * when the icon is tapped, and getters expose all three parts.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.jd.jrapp.library.common.ui.R;

/**
 * @descripiton 输入等距离布局
 */
public class PhoneInputView extends ConstraintLayout implements View.OnClickListener {
    private Context context;
    private TextInputLayout inputLayout;
    private PhoneInputEditText phoneEditText;
    private ImageView clearIcon;

    public PhoneInputView(Context context) {
        this(context, null);
    }

    public PhoneInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_phonenumber, this, true);

        inputLayout = findViewById(R.id.til_telnumber);
        phoneEditText = findViewById(R.id.et_telnumber);
        clearIcon = findViewById(R.id.iv_clear);
        // Both links are made right after the views are found, before the host can reach the edit
        // text; what the edit text does with them lives in PhoneInputEditText.
        phoneEditText.setTextInputLayout(inputLayout);
        phoneEditText.setClear(clearIcon);
        clearIcon.setOnClickListener(this);
    }

    public ImageView getClearImg() {
        return clearIcon;
    }

    public PhoneInputEditText getMaxLineTextInputEditText() {
        return phoneEditText;
    }

    public TextInputLayout getTextInputLayout() {
        return inputLayout;
    }

    /**
     * Only the clear icon has this view as its listener, so the id check matches it; the field is
     * cleared with an empty string.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_clear) {
            phoneEditText.setText("");
        }
    }

    public void setHint(String hint) {
        inputLayout.setHint(hint);
    }
}
