/*
 * A RadioGroup that exposes its selection as a string value, assuming every child is a
 * FormRadioButton.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 常用表单 RadioGroup
 */
public class JRRadioGroup extends RadioGroup {
	private String value;

	public JRRadioGroup(Context context) {
		super(context);
	}
	
	/**
	 * Checks each child whose value equals the stored one and unchecks the rest; a null stored
	 * value leaves all unchecked.
	 */
	public void updateCheckedState(){
		int childCount = getChildCount();
		for(int i=0;i<childCount;i++){
			FormRadioButton rb = (FormRadioButton)getChildAt(i);
			if(rb.getValue().equals(value)){
				rb.setChecked(true);
			}else{
				rb.setChecked(false);
			}
		}
	}

	/**
	 * When several children are checked the last one wins; when none is, the previously stored
	 * value is kept.
	 */
	public void getChildValue(){
		int childCount = getChildCount();
		for(int i=0;i<childCount;i++){
			FormRadioButton rb = (FormRadioButton)getChildAt(i);
			if(rb.isChecked()){
			value=rb.getValue();
			}
		}
	}

	public String getValue() {
		getChildValue();
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		updateCheckedState();
	}

	public JRRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
