/*
 * Checkbox row with a title and subtitle, inflated from common_ui_checkbox_item. A tap anywhere on
 * the double_check_item container flips the checkbox, while the setters change its checked and
 * enabled states and the texts directly.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

public class CheckBoxItemView extends ConstraintLayout implements View.OnClickListener {

	private CheckBox checkBox;
	private TextView titleView;
	private TextView subTitleView;
	private ConstraintLayout doubleCheckItem;
	protected Context context;

	public CheckBoxItemView(Context context) {
		this(context, null);
	}

	public CheckBoxItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.common_ui_checkbox_item, this, true);
		checkBox = findViewById(R.id.checkBox1);
		titleView = findViewById(R.id.textView);
		subTitleView = findViewById(R.id.textView2);
		doubleCheckItem = findViewById(R.id.double_check_item);
		// The container, not just the box, receives clicks, so the whole row acts as the toggle.
		doubleCheckItem.setOnClickListener(this);
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public TextView getSubTitle() {
		return subTitleView;
	}

	public TextView getTitle() {
		return titleView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.double_check_item) {
			// A disabled checkbox ignores row taps, but setCheck below does not check isEnabled
			// and still changes the state.
			if (checkBox.isEnabled()) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		}
	}

	public void setCheck(boolean isCheck) {
		checkBox.setChecked(isCheck);
	}

	public void setCheckEnable(boolean isEnable) {
		checkBox.setEnabled(isEnable);
	}

	public void setSubTitileEnable(boolean enable) {
		subTitleView.setEnabled(enable);
	}

	public void setSubTitle(CharSequence str) {
		subTitleView.setText(str);
	}

	public void setTitileEnable(boolean enable) {
		titleView.setEnabled(enable);
	}

	public void setTitle(CharSequence str) {
		titleView.setText(str);
	}
}
