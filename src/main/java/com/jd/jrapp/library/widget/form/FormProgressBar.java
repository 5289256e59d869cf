/*
 * A ProgressBar carrying a key and value that are set only through the setters, since no
 * attributes are read; the two-argument constructor applies the theme's progress bar style.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 常用表单ProgressBar
 */
public class FormProgressBar extends ProgressBar {
	private String key;
	private String value;

	public FormProgressBar(Context context) {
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

	public FormProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public FormProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
