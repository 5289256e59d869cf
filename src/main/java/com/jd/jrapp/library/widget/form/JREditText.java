package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jd.jrapp.library.widget.R;

/**
 * 常用表单EditText
 */
public class JREditText extends EditText {
    private String key;

    public JREditText(Context context) {
        this(context, null);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JREditText(Context context, AttributeSet attrs) {
        // Passes the theme editText style as the default style attribute, so this path gets the
        // standard edit field appearance.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public JREditText(Context context, AttributeSet attrs, int defStyle) {
        // key is read from XML and is null when not set there.
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormTextView);
        key = a.getString(R.styleable.FormTextView_jimu_form_key);
        a.recycle();
    }
}
