/*
 * A CheckBox carrying a key and value; FormLinearLayout joins the values of checked boxes that
 * share a key. Both start from the FormTextView styleable attributes, and FormBuilder replaces
 * them through the setters.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.jd.jrapp.library.widget.R;

/**
 * 常用表单CheckBox
 */
public class JRCheckBox extends CheckBox {
	private String key;
	private String value;

	public JRCheckBox(Context context) {
		this(context,null);
	}

	/**
	 * Reports top gravity whatever gravity was set on the view.
	 */
	@Override
	public int getGravity() {
		return Gravity.TOP;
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

	public JRCheckBox(Context context, AttributeSet attrs) {
		// Passes the theme's checkbox style as the default style attribute, so this path keeps the
		// standard look.
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public JRCheckBox(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FormTextView);
		key = a.getString(R.styleable.FormTextView_jimu_form_key);
		value = a.getString(R.styleable.FormTextView_jimu_form_value);
		a.recycle();
	}
}
