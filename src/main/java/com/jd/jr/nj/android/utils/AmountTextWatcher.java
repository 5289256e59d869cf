/*
 * Watches one EditText and rewrites its text after each change. A leading dot gets a 0 in front,
 * and only two digits are kept after the first dot.
 */
package com.jd.jr.nj.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：小数点后最多两位，以"."开头时补"0"
 */
public class AmountTextWatcher implements TextWatcher {

    private final EditText editText;

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        // For example, ".5" becomes "0.5".
        if (fixed.startsWith(".")) {
            fixed = "0" + fixed;
        }
        int dot = fixed.indexOf('.');
        // The digits after the dot number length - dot - 1. For "12.345", the dot is at 2, so 6 -
        // 2 - 1 = 3 > 2, and substring(0, 5) gives "12.34".
        if (dot >= 0 && fixed.length() - dot - 1 > 2) {
            fixed = fixed.substring(0, dot + 3);
        }
        // Writing back only when the text changed ends the loop, because setText fires
        // afterTextChanged again with nothing left to fix. The cursor is then put at the end.
        if (!fixed.equals(text)) {
            editText.setText(fixed);
            editText.setSelection(fixed.length());
        }
    }
}
