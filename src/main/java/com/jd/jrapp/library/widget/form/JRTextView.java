/*
 * A TextView carrying a key read from the jimu_form_key attribute of the FormTextView styleable.
 * FormLinearLayout collects its tag rather than its key or text.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

/**
 * 常用表单TextView
 */
public class JRTextView extends TextView {
    private String key;

    public JRTextView(Context context) {
        this(context, null);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JRTextView(Context context, AttributeSet attrs) {
        // Passes 0, so no default style attribute is applied.
        this(context, attrs, 0);
    }

    public JRTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormTextView);
        key = a.getString(R.styleable.FormTextView_jimu_form_key);
        a.recycle();
    }
}
