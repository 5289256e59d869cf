/*
 * A TextInputEditText that trims input to its maximum line count and toggles the error state of an
 * attached TextInputLayout on focus changes. As a TextWatcher, its onTextChanged removes the last
 * character whenever the text wraps past getMaxLines. Losing focus while empty turns the layout's
 * error display on.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class MaxLineTextInputEditText extends TextInputEditText implements TextWatcher {

    private TextInputLayout textInputLayout;

    public MaxLineTextInputEditText(Context context) {
        super(context);
    }

    public MaxLineTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxLineTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Drops the final character wherever the cursor was, rebuilds the text with setText and moves
     * the cursor to the end. It runs only when the line count exceeds the maximum, which implies
     * the text is not empty.
     */
    private void removeLastChar() {
        String data = getText().toString();
        data = data.substring(0, data.length() - 1);
        this.setText(data);
        this.setSelection(getText().length());
    }

    /**
     * Without a layout set, this does only the framework's focus handling. Gaining focus clears
     * the error; losing it shows the error only when the field is empty.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (textInputLayout == null) {
            return;
        }
        if (focused) {
            textInputLayout.setErrorEnabled(false);
        } else {
            if (getText().length() > 0) {
                textInputLayout.setErrorEnabled(false);
            } else {
                textInputLayout.setErrorEnabled(true);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (getLineCount() > getMaxLines()) {
            removeLastChar();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setTextInputLayout(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}
