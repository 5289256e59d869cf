/*
 * Cardholder name field that inflates common_ui_cardholder and exposes its TextInputLayout and
 * MaxLineTextInputEditText. setHint writes the hint on the layout rather than on the edit text.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.jd.jrapp.library.common.ui.R;

public class CardholderView extends ConstraintLayout {
    private TextInputLayout textInputLayout;
    private MaxLineTextInputEditText maxLineTextInputEditText;
    private Context context;

    public CardholderView(Context context) {
        this(context, null);
    }

    public CardholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_cardholder, this, true);
        textInputLayout = findViewById(R.id.til_username);
        maxLineTextInputEditText = findViewById(R.id.et_username);
        // Gives the edit text its enclosing layout; this must follow both lookups so that the
        // reference passed in is not null.
        maxLineTextInputEditText.setTextInputLayout(textInputLayout);
    }

    public MaxLineTextInputEditText getMaxLineTextInputEditText() {
        return maxLineTextInputEditText;
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    public void setHint(String invitation) {
        textInputLayout.setHint(invitation);
    }
}
