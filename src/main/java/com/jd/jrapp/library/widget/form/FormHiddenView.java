/*
 * Holds a key and value pair in a View that is always GONE, so it takes no space in the layout.
 * Both come from the jimu_form_key and jimu_form_value attributes of the FormTextView styleable
 * and can be replaced through the setters. FormLinearLayout.collectFormValues matches class names
 * exactly and does not read this type.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.jd.jrapp.library.widget.R;

/**
 * 隐藏视图View
 */
public class FormHiddenView extends View {
    private String key;
    private String value;

    public FormHiddenView(Context context) {
        this(context, null);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public FormHiddenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormHiddenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormTextView);
        key = a.getString(R.styleable.FormTextView_jimu_form_key);
        value = a.getString(R.styleable.FormTextView_jimu_form_value);
        a.recycle();
        // Set after the attributes are read, so a visibility given in XML is overridden.
        setVisibility(View.GONE);
    }
}
