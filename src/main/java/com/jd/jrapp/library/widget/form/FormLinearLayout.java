/*
 * A LinearLayout that gathers form values from its descendants into a LinkedHashMap keyed by each
 * field's key, in view order. getFormValues starts the recursive walk, and FormBuilder uses the
 * result to decide whether submission is allowed. Checked boxes sharing a key are joined with
 * multiValueSplit, which defaults to & and can be changed with setMutilValueSplit.
 */
package com.jd.jrapp.library.widget.form;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 常用表单LinearLayout
 */
public class FormLinearLayout extends LinearLayout {
	private static final String TAG = FormLinearLayout.class.getSimpleName();
	/**
	 * 同一Key：多值输入框 分隔符
	 */
	private String multiValueSplit = "&";

	/**
	 * Recurses into every ViewGroup, so radio and checkbox groups nested in rows are reached.
	 * Field classes are matched by exact name, so their subclasses are skipped; only JRTextView is
	 * matched with instanceof.
	 */
	private Map<String, Object> collectFormValues(ViewGroup vg, Map<String, Object> values) {
		if (vg.getChildCount() <= 0) {
			return values;
		}
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			if (child instanceof ViewGroup) {
				collectFormValues((ViewGroup) child, values);
			} else {
				if (child.getClass().getName().equals(JREditText.class.getName())) {
					JREditText o = (JREditText) child;
					values.put(o.getKey(), o.getText().toString());
				} else if (child.getClass().getName().equals(FormRadioButton.class.getName())) {
					FormRadioButton o = (FormRadioButton) child;
					if (o.isChecked()) {
						values.put(o.getKey(), o.getValue());
					} else {
						// An unchecked button adds an empty entry only if the key is absent, so it
						// never overwrites the value of a checked button seen earlier.
						if(!values.containsKey(o.getKey())){
							values.put(o.getKey(), "");
						}
					}
				} else if (child.getClass().getName().equals(JRCheckBox.class.getName())) {
					JRCheckBox o = (JRCheckBox) child;
					if (o.isChecked()) {
						// Checked values are joined: with a stored and b checked, the entry
						// becomes a&b; an empty placeholder is replaced rather than joined.
						if (values.containsKey(o.getKey()) && !"".equals(values.get(o.getKey()))) {
							Object previousValue = values.get(o.getKey());
							String currentValue = previousValue + multiValueSplit + o.getValue();
							values.put(o.getKey(), currentValue);
						} else {
							values.put(o.getKey(), o.getValue());
						}
					} else {
						if(!values.containsKey(o.getKey())){
							values.put(o.getKey(), "");
						}
					}
				} else if (child instanceof JRTextView) {
					// The tag is read instead of the text: a Map tag is merged in whole, and any
					// other tag adds an empty entry under a fixed key.
					Object value = ((JRTextView) child).getTag();
					if(value instanceof Map){
						values.putAll((Map)value);
					}else{
						values.put("您所在的省/市", "");
					}
				}
			}
		}
		return values;
	}

	public Map<String, Object> getFormValues() {
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		collectFormValues(this, values);
		return values;
	}

	/**
	 * 将@param view 添加到倒数第二
	 * 
	 * @param view
	 */
	public void addViewBeforeLast(View view) {
		addView(view, getChildCount() - 1);
	}

	/**
	 * 将@param view 添加到开始第一个
	 * 
	 * @param view
	 */
	public void addViewAtStart(View view) {
		addView(view, 0);
	}

	public void setMutilValueSplit(String multiValueSplit) {
		this.multiValueSplit = multiValueSplit;
	}

	public FormLinearLayout(Context context) {
		super(context);
	}

	public FormLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FormLinearLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
}
