/*
 * Detail address input that shows the TextInputLayout error only when the field loses focus while
 * its trimmed text is empty. After each focus loss the cursor moves to index 0.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jd.jrapp.library.common.ui.R;

public class DetailAddressView extends ConstraintLayout implements View.OnFocusChangeListener {
    private TextInputLayout textInputLayout;
    private TextInputEditText textInputEditText;
    private Context context;

    public DetailAddressView(Context context) {
        this(context, null);
    }

    public DetailAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_detail_address, this, true);
        textInputLayout = findViewById(R.id.til_deatil);
        textInputEditText = findViewById(R.id.et_deatil);
        textInputEditText.setOnFocusChangeListener(this);
    }

    public TextInputEditText getTextInputEditText() {
        return textInputEditText;
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gain clears the error; leaving a field that holds "   " turns it on, since trim()
        // leaves nothing.
        if (hasFocus) {
            textInputLayout.setErrorEnabled(false);
        }
        else if (textInputEditText.getText().toString().trim().length() > 0) {
            textInputLayout.setErrorEnabled(false);
        }
        else {
            textInputLayout.setErrorEnabled(true);
        }
        // Putting the cursor at 0 makes the field show the start of a long address once focus
        // leaves; index 0 is valid even for empty text.
        if(!hasFocus){
            textInputEditText.setSelection(0);
        }
    }

    public void setHint(String invitation) {
        textInputLayout.setHint(invitation);
    }
}
