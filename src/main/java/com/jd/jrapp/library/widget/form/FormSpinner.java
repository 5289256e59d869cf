/*
 * A Spinner with a key from the jimu_form_key attribute whose selection is read as a label and
 * value pair. getSelectedItem casts the adapter's item to Option, so the adapter must hold Option
 * instances, as OptionAdapter does.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.jd.jrapp.library.widget.R;

/**
 * 常用表单Spinner
 */
public class FormSpinner extends Spinner {
	private String key;

	public FormSpinner(Context context) {
		this(context, null);
	}

	public String getKey() {
		return key;
	}

	/**
	 * 得到选中项中的索引值
	 * @return
	 */
	public int getSelectedIndex() {
		return super.getSelectedItemPosition();
	}

	/**
	 * 得到选中项中label
	 * @return
	 */
	public String getSelectedLabel() {
		// Requires a current selection whose item is an Option.
		LabelValueItem item = (LabelValueItem)getSelectedItem();
		return item.getLabel();
	}

	/**
	 * 得到选中项中的value
	 * @return
	 */
	public String getSelectedValue() {
		LabelValueItem item = (LabelValueItem)getSelectedItem();
		return item.getValue();
	}

	public void setKey(String key) {
		this.key = key;
	}

	public FormSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.spinnerStyle);
	}

	public FormSpinner(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.FormTextView);
		key = a.getString(R.styleable.FormTextView_jimu_form_key);
		a.recycle();
	}

	/**
	 * Narrows the return type so callers get an Option without casting.
	 */
	@Override
	public Option getSelectedItem() {
		return (Option)super.getSelectedItem();
	}
}
